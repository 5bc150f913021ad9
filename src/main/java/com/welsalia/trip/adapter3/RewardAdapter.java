/*
 * Binds reward records to item_fee rows: avatar, nickname, date, and an amount whose colour and
 * sign string depend on the record type.
 */
package com.welsalia.trip.adapter3;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.views.AsyncRoundedImageView;
import com.talnetor.androidutils.bean.RewardBean;

import java.util.List;

public class RewardAdapter extends BaseQuickAdapter<RewardBean, BaseViewHolder> {
    public RewardAdapter(List<RewardBean> data) {
        super(R.layout.item_fee, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardBean item) {
        AsyncRoundedImageView imageView = helper.getView(R.id.imageview1);
        imageView.loadCompressedImage(item.getHeadPortraitUrl());
        helper.setText(R.id.textview1, item.getNickname());
        helper.setText(R.id.textview2, item.getRewardDate());
        // Type 0 uses the c3c3c3c colour and the minus string; any other type uses cff9528 and the
        // add string. Both strings take getMoney() as their format argument.
        helper.setTextColor(R.id.textview3, mContext.getResources().getColor(item.getType() == 0 ? R.color.c3c3c3c : R.color.cff9528));
        helper.setText(R.id.textview3,
                mContext.getString(item.getType() == 0 ? R.string.minus : R.string.add, item.getMoney()));
    }
}
