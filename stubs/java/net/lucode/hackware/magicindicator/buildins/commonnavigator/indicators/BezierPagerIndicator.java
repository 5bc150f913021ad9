// Stand-in for MagicIndicator 1.5.0 (net.lucode.hackware.magicindicator), not served by any
// registry: two dots under the current and next title joined by a curved bridge; while the pager
// scrolls the leading dot grows, the trailing one shrinks and the colour moves through setColors.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BezierPagerIndicator extends View implements IPagerIndicator {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<PositionData> positions = new ArrayList<>();
    private List<Integer> colors = Arrays.asList(Color.WHITE);
    /**
     * The radii and yOffset are fixed at MagicIndicator's default 3.5, 2 and 1.5 dp, and this stub
     * has no setters for them or for the two interpolators.
     */
    private final float maxRadius;
    private final float minRadius;
    private final float yOffset;
    private int position;
    private float offset;

    public BezierPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        maxRadius = 3.5f * density;
        minRadius = 2f * density;
        yOffset = 1.5f * density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPositionDataProvided(List<PositionData> dataList) {
        positions = dataList;
        invalidate();
    }

    /** Takes no room of its own: it is sized to the titles it is drawn over. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = positions.size();
        if (count == 0 || colors.isEmpty()) return;
        int current = position % count;
        // For the last title, next wraps to the first, and a position past the end wraps by
        // modulo. MagicIndicator instead imitates positions beyond the ends, so the drawing
        // differs there once offset is above 0.
        int next = (current + 1) % count;
        float from = positions.get(current).horizontalCenter();
        float to = positions.get(next).horizontalCenter();
        float accelerated = offset * offset;
        float decelerated = 1 - (1 - offset) * (1 - offset);

        float leftX = from + (to - from) * accelerated;
        float rightX = from + (to - from) * decelerated;
        float leftRadius = maxRadius + (minRadius - maxRadius) * decelerated;
        float rightRadius = minRadius + (maxRadius - minRadius) * accelerated;
        float y = getHeight() - yOffset - maxRadius;

        int fromColor = colors.get(current % colors.size());
        int toColor = colors.get(next % colors.size());
        paint.setColor((Integer) EVALUATOR.evaluate(offset, fromColor, toColor));

        canvas.drawCircle(leftX, y, leftRadius, paint);
        canvas.drawCircle(rightX, y, rightRadius, paint);
        float middle = (leftX + rightX) / 2;
        path.reset();
        path.moveTo(rightX, y);
        path.lineTo(rightX, y - rightRadius);
        path.quadTo(middle, y, leftX, y - leftRadius);
        path.lineTo(leftX, y + leftRadius);
        path.quadTo(middle, y, rightX, y + rightRadius);
        path.close();
        canvas.drawPath(path, paint);
    }
}
