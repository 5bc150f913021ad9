/*
 * Before drawing its children, fills a white shape behind them whose top edge slopes from the
 * content layout's top on the left to the avatar's vertical center on the right. The two views are
 * found by id once inflation finishes and must exist in the layout, because dispatchDraw reads
 * their positions on every draw.
 */
package com.welsalia.trip.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsalia.trip.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 在内容区顶部与头像中心之间绘制白色斜边背景
 */
public class ServiceInfoLayout extends RelativeLayout {

    private Paint paint;
    private Path path;
    private LinearLayout contentLayout;
    private RoundedImageView avatarView;

    public ServiceInfoLayout(Context context) {
        this(context, null);
    }

    public ServiceInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ServiceInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // One Path is reused across draws to avoid allocating during drawing.
        path = new Path();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.layout2);
        avatarView = findViewById(R.id.imageview2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int top = contentLayout.getTop();
        int avatarTop = avatarView.getTop();
        // Half the avatar's measured width, so the slope ends level with the avatar's center.
        float radius = avatarView.getMeasuredWidth() / 2.0f;
        // The path is rebuilt on every draw because the child positions can change between
        // layouts.
        path.reset();
        path.moveTo(0, getHeight());
        path.lineTo(0, top);
        path.lineTo(getWidth(), avatarTop + radius);
        path.lineTo(getWidth(), getHeight());
        path.close();
        canvas.drawPath(path, paint);
        // Children are drawn after the white shape so they appear on top of it.
        super.dispatchDraw(canvas);
    }

}
