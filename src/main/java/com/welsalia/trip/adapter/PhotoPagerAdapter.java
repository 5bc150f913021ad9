/*
 * Pages through plain image URLs: the constructor creates one AsyncImageView per URL,
 * instantiateItem loads that URL and attaches the cached view, and destroyItem detaches it. The
 * page count is the number of views built at construction, so later changes to the list are not
 * reflected.
 */
package com.welsalia.trip.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talnetor.androidutils.views.AsyncImageView;

import java.util.ArrayList;

/**
 * title：图片轮播的适配器
 */

public class PhotoPagerAdapter extends PagerAdapter {

    private ArrayList<String> urls;
    private ArrayList<AsyncImageView> imageViews = new ArrayList<>();

    public PhotoPagerAdapter(Context context, ArrayList<String> urls) {
        this.urls = urls;
        for (int i = 0; i < urls.size(); i++)
            imageViews.add(new AsyncImageView(context));
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AsyncImageView imageView = imageViews.get(position);
        imageView.loadCompressedImage(urls.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews.get(position));
    }
}
