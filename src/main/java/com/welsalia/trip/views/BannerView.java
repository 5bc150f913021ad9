/*
 * A banner that pages through images in a ViewPager above a row of dots, with a colored indicator
 * sliding over the dots as the pager scrolls. The constructor reads sizes and colors, inflates the
 * layout and calls refreshBanner. Callers then pass relative image paths to setImageUrls and call
 * refreshBanner again, which rebuilds the image views, the adapter and the dots. onPageScrolled
 * moves the indicator by pointOffset per page; refreshBanner sets that spacing after the next
 * layout pass.
 */
package com.welsalia.trip.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.R;
import com.talnetor.androidutils.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Pixels from the start of one dot to the start of the next, equal to dotWidth + pointMargin.
     * It stays zero until the first layout after a refresh, so the indicator does not move before
     * then.
     */
    private int pointOffset;
    private int pointMargin;
    private LinearLayout pointGroup;
    private ViewPager viewPager;
    private View redPoint;
    private ImagePagerAdapter adapter;
    private Context context;
    /**
     * Backing list for the adapter, holding one ImageView per URL. It is replaced on every
     * refresh.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Starts empty, so the refresh run by the constructor builds no pages and hides the indicator.
     */
    private List<String> imageUrls = new ArrayList<>();
    private int redPointHeight;
    private int redPointWidth;
    private int redPointColor;
    private int dotHeight;
    private int dotWidth;
    private int dotStrokeColor;

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs);
        refreshBanner();
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        // Attributes are read by index, so each index must match the attribute order of BannerView
        // in the imported styleable. Every size defaults to 10 dp.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        pointMargin = (int) array.getDimension(0, Utils.dip2px(context, 10));
        redPointHeight = (int) array.getDimension(4, Utils.dip2px(context, 10));
        redPointWidth = (int) array.getDimension(5, Utils.dip2px(context, 10));
        dotHeight = (int) array.getDimension(2, Utils.dip2px(context, 10));
        dotWidth = (int) array.getDimension(1, Utils.dip2px(context, 10));
        redPointColor = array.getColor(6, getResources().getColor(com.welsalia.trip.R.color.cff0000));
        dotStrokeColor = array.getColor(3, getResources().getColor(android.R.color.darker_gray));
        array.recycle();
        inflate(context, com.welsalia.trip.R.layout.banner_layout, this);
        viewPager = findViewById(com.welsalia.trip.R.id.vp_guide);
        pointGroup = findViewById(com.welsalia.trip.R.id.ll_point_group);
        redPoint = findViewById(com.welsalia.trip.R.id.view_red_point);
        // The indicator's background must be a GradientDrawable, or this cast fails. Its fill is
        // set to the configured color.
        GradientDrawable drawable = (GradientDrawable) redPoint.getBackground();
        drawable.setColor(redPointColor);
        // These are RelativeLayout params, as onPageScrolled also uses, so the indicator's parent
        // in banner_layout must be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(redPointWidth, redPointHeight);
        redPoint.setLayoutParams(layoutParams);
    }

    /**
     * The image addresses (relative to the image host) that the next refreshBanner shows.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void refreshBanner() {
        // A fresh list keeps views from the previous refresh away from the new adapter.
        imageViews = new ArrayList<>();
        // 初始化轮播图片
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
            // Glide loads through the application context, so requests are not tied to this view.
            // DiskCacheStrategy.ALL keeps both the source and the transformed images on disk.
            Glide.with(TalneTorApplication.getAppContext())
                    .load("http://images.example/" + imageUrls.get(i))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(imageView);
        }

        // A new adapter on each refresh makes the pager read getCount again and build pages from
        // the new list.
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);

        // 初始化小圆点
        pointGroup.removeAllViews(); // 先移除父控件中所有的子控件
        // With zero or one image no dots are added. The indicator is made invisible, so it still
        // takes up its space.
        if (imageUrls.size() > 1) {
            redPoint.setVisibility(VISIBLE);
            for (int i = 0; i < imageUrls.size(); i++) {
                View view = new View(context); // 创建小圆点
                view.setBackgroundResource(com.welsalia.trip.R.drawable.shape_point_normal);
                // 创建布局参数对象
                LayoutParams params = new LayoutParams(dotWidth, dotHeight);
                view.setLayoutParams(params); // 把布局设置给小圆点

                // The dot background must also be a GradientDrawable. It gets a 1 px stroke in
                // dotStrokeColor.
                GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                gradientDrawable.setStroke(1, dotStrokeColor);

                // The first dot sits flush left and every later dot gets pointMargin on its left.
                // This spacing is why pointOffset equals dotWidth + pointMargin.
                if (i != 0) {
                    params.leftMargin = pointMargin; // 设置圆点间距
                }

                // 给布局里面添加控件
                pointGroup.addView(view);
            }
        } else {
            redPoint.setVisibility(INVISIBLE);
        }
        viewPager.setOnPageChangeListener(this);
        // The listener removes itself on its first call, so pointOffset is set once per refresh.
        pointGroup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        pointGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        pointOffset = dotWidth + pointMargin; // 两个小圆点的距离
                    }
                });
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Left margin = pointOffset * (position + offset). For example, 10 px dots with a 10 px
        // margin give pointOffset 20; halfway from page 1 to page 2 the margin is 20 * 1.5 = 30
        // px.
        int positionOffsetPixels = (int) (pointOffset * offset + position * pointOffset);
        // New params are built on each callback at the configured indicator size; only leftMargin
        // varies.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(redPointWidth, redPointHeight);

        params.leftMargin = positionOffsetPixels;

        redPoint.setLayoutParams(params);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves the prebuilt ImageViews by position instead of creating pages.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the container but stays in imageViews, so instantiateItem
            // can add the same view back later.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);// 添加页面
            return imageView;
        }
    }

}
