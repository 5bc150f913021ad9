/*
 * Binds like-list rows from MemberInfoBean: a rounded avatar, the nickname with a sex icon at its
 * right, and the self-introduction. Avatar taps go to the adapter's child-click listener.
 */
package com.welsalia.trip.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.views.AsyncRoundedImageView;
import com.talnetor.androidutils.bean.MemberInfoBean;

import java.util.List;

public class LikeListAdapter extends BaseQuickAdapter<MemberInfoBean, BaseViewHolder> {

    public LikeListAdapter(List<MemberInfoBean> dataList) {
        super(R.layout.item_likelist, dataList);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberInfoBean bean) {
        ((AsyncRoundedImageView) holder.getView(R.id.imageview1)).loadCompressedImage(bean.getHeadPortraitUrl());
        // "M", in any case, gives the male icon, and every other value gives the female one;
        // bounds are set because compound drawables without them are not drawn.
        Drawable drawable = mContext.getResources().getDrawable("M".equalsIgnoreCase(bean.getSex()) ? R.drawable.fw_man_blue : R.drawable.fw_woman_pink);
        drawable.setBounds(0,
                0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        ((TextView) holder.getView(R.id.textview1)).setCompoundDrawables(null, null , drawable, null);
        // Setting the text after the drawable keeps the icon, since setText leaves compound
        // drawables in place.
        holder.setText(R.id.textview1, bean.getNickname());
        holder.setText(R.id.textview2, bean.getSelfIntroduction());
        holder.addOnClickListener(R.id.imageview1);
    }
}
