/*
 * Shows a full-screen pager of three guide images with a row of dots and a red marker that slides
 * along the dots as pages scroll. initData builds one ImageView per drawable, the pager adapter
 * hands out those same views, and the dots are added to pointGroup. After the first layout, the
 * pixel distance between the first two dots is stored in pageOffset, which onPageScrolled uses to
 * place the marker. onPageSelected shows the start button only on the last page; pressing it
 * clears the first-open flag, opens home and closes the guide.
 */
package com.welsalia.trip.act;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welsalia.trip.R;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout pointGroup;
    private Button startButton;
    private int[] guideImages = {R.drawable.guide_1, R.drawable.guide_2,
            R.drawable.guide_3};
    private List<ImageView> pageViews;

    @Override
    public void initView() {
        setSwipeEnabled(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        viewPager = findView(R.id.vp_guide);
        startButton = findView(R.id.btn_start);
        pointGroup = findView(R.id.ll_point_group);
        redPoint = findView(R.id.view_red_point);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Order: the flag is cleared, home is started, then this activity finishes so Back
                // from home does not return here.
                PrefUtils.setFirstOpen(false);
                gotoHome();
                finish();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Marker offset = pageOffset × (position + positionOffset). With dots 30 px apart, halfway
        // from page 0 to 1 gives 30 × 0.5 = 15 px, and fully on page 2 gives 60 px. Before the
        // first layout pageOffset is 0, so the marker stays at the left.
        int left = (int) (pageOffset * positionOffset + position * pageOffset);
        // The marker is 10 dp square, the same size as a dot.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Utils.dip2px(activity, 10), Utils.dip2px(activity, 10));
        params.leftMargin = left;
        redPoint.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        // Only the last of the three pages shows the start button.
        if (position == guideImages.length - 1) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private View redPoint;
    /**
     * Gap in pixels between the left edges of the first two dots; set once in onGlobalLayout.
     */
    private int pageOffset;

    /**
     * Pages are the prebuilt image views, added to and removed from the pager as it scrolls; no
     * new views are created.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = pageViews.get(position);
            container.addView(view);
            return view;
        }
    }

    @Override
    public void initData() {
        // A limit of 2 keeps all three pages attached, so destroyItem is not called during normal
        // scrolling.
        viewPager.setOffscreenPageLimit(guideImages.length - 1);
        pageViews = new ArrayList<ImageView>();
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads through the application context, so the load is not bound to this activity's
            // lifecycle.
            Glide.with(TalneTorApplication.getAppContext())
                    .load(guideImages[i]).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            pageViews.add(imageView);
        }
        viewPager.setAdapter(new GuidePagerAdapter());
        for (int i = 0; i < guideImages.length; i++) {
            View pointView = new View(this);
            pointView.setBackgroundResource(R.drawable.shape_point_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Utils.dip2px(activity, 10), Utils.dip2px(activity, 10));
            pointView.setLayoutParams(params);
            // Every dot after the first gets a 10 dp left margin, so adjacent left edges are 20 dp
            // apart, which is what pageOffset measures.
            if (i != 0) {
                params.leftMargin = Utils.dip2px(activity, 10);
            }
            pointGroup.addView(pointView);
        }
        viewPager.setOnPageChangeListener(this);
        pointGroup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        pointGroup.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        pageOffset = pointGroup.getChildAt(1).getLeft()
                                - pointGroup.getChildAt(0).getLeft();
                    }
                });
    }
}
