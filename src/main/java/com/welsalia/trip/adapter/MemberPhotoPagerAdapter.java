/*
 * Supplies a ViewPager with one image page per MemberPhotoBean. The constructor creates one
 * AsyncImageView per photo up front, so the page count is fixed at that size. instantiateItem
 * loads the photo's image into the cached view for its position and adds that view, and
 * destroyItem removes the same view.
 */
package com.welsalia.trip.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talnetor.androidutils.bean.MemberPhotoBean;
import com.talnetor.androidutils.views.AsyncImageView;

import java.util.ArrayList;

/**
 * title：会员图片轮播的适配器
 */

public class MemberPhotoPagerAdapter extends PagerAdapter {

    private ArrayList<MemberPhotoBean> photos;
    private ArrayList<AsyncImageView> imageViews = new ArrayList<>();

    public MemberPhotoPagerAdapter(Context context, ArrayList<MemberPhotoBean> photos) {
        this.photos = photos;
        for (int i = 0; i < photos.size(); i++)
            imageViews.add(new AsyncImageView(context));
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AsyncImageView imageView = imageViews.get(position);
        imageView.loadCompressedImage(photos.get(position).getImage());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews.get(position));
    }
}
