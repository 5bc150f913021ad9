package com.welsalia.trip.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welsalia.trip.R;
import com.welsalia.trip.views.AsyncRoundedImageView;
import com.talnetor.androidutils.bean.MemberInfoBean;

import java.util.List;

/**
 * Binds one MemberInfoBean per item_likelist row: avatar, nickname with a sex icon, and self
 * introduction.
 */
public class LikeListAdapter extends b_2<MemberInfoBean, c_2> {

    public LikeListAdapter(List<MemberInfoBean> dataList) {
        super(R.layout.item_likelist, dataList);
    }

    @Override
    protected void a(c_2 holder, MemberInfoBean bean) {
        ((AsyncRoundedImageView) holder.b(R.id.imageview1)).loadCompressedImage(bean.getHeadPortraitUrl());
        // Sex "M" in any case picks blue; null or anything else picks pink. Bounds must be set for
        // the icon to draw.
        Drawable drawable = b.getResources().getDrawable("M".equalsIgnoreCase(bean.getSex()) ? R.drawable.fw_man_blue : R.drawable.fw_woman_pink);
        drawable.setBounds(0,
                0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        ((TextView) holder.b(R.id.textview1)).setCompoundDrawables(null, null , drawable, null);
        holder.a(R.id.textview1, bean.getNickname());
        holder.a(R.id.textview2, bean.getSelfIntroduction());
        holder.a(R.id.imageview1);
    }
}
