/*
 * Shows a set of images as swipeable full-screen pages. initView reads the start index "item" and
 * the list "paths" from the intent extras. initData builds a PhotoPagerAdapter over those paths,
 * moves to the start index, and sets the toolbar title to "current/total". Each page inflates a
 * layout, lays a centred spinner over it, and loads its path with Glide into a zoomable PhotoView.
 * The spinner is hidden when the load finishes or fails. A page-change listener keeps
 * currentPosition and the title matched to the selected page.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.TalneTorApplication;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 相册预览Activity
 */

public class AlbumPreviewActivity extends BaseActivity {

    private ViewPager viewPager;
    private Context context;
    private Bundle extras;
    /*
    上下文中传递的数据*/
    private ArrayList<String> paths;
    // 当前pager对应的索引
    private int currentPosition = 0;
    //跳入pager时的位置
    private int position;


    @Override
    public void initView() {
        setContentView(R.layout.activity_album_origin_acitvity);
        context = this;
        viewPager = findView(R.id.vp_album);
        extras = getIntent().getExtras();
        // getInt returns 0 when "item" is missing, so the pager then starts at the first image.
        position = extras.getInt("item");
        paths = extras.getStringArrayList("paths");

    }

    @Override
    public void initData() {

        currentPosition = position;
        // The title is one-based. For example, start index 2 with five paths shows "3/5".
        setToolbarTitle((currentPosition + 1) + "/" + paths.size());

        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter();
        // The adapter must be set before setCurrentItem, because ViewPager ignores setCurrentItem
        // while it has no adapter.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This parameter hides the position field. The field keeps the entry index, while
                // currentPosition follows the pager.
                currentPosition = position;
                setToolbarTitle((currentPosition + 1) + "/" + paths.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list gives zero pages rather than throwing.
            return paths == null ? 0 : paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view as its key object, so comparing by
            // identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The layout is inflated without a parent. Its root is cast to FrameLayout below, so
            // item_pager_image must have a FrameLayout root.
            View pageView = View.inflate(AlbumPreviewActivity.this, R.layout.item_pager_image, null);
            final PhotoView photoView = pageView.findViewById(R.id.image);
            // A new spinner is made for each page and added as the last child, so it draws on top
            // of the image. Gravity CENTER places it in the middle of the frame.
            final ProgressBar progressBar = new ProgressBar(AlbumPreviewActivity.this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(params);
            FrameLayout layout = (FrameLayout) pageView;
            //加载图片之前先添加转圈
            layout.addView(progressBar);

            String url = paths.get(position);
            //加载图片使用Glide
            Glide.with(TalneTorApplication.getAppContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//磁盘缓存
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .placeholder(R.drawable.placeholder)
                    .into(new GlideDrawableImageViewTarget(photoView) {
                        @Override
                        public void onLoadStarted(Drawable drawable) {
                            super.onLoadStarted(drawable);
                            // The spinner stays visible while loading, and both the failure and
                            // ready callbacks below hide it.
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            progressBar.setVisibility(View.GONE);
                        }


                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            progressBar.setVisibility(View.GONE);
                        }
                    });


            // Adds the page to the pager's view group. The same view is returned as the key that
            // destroyItem later removes.
            container.addView(pageView, 0);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


}
