/*
 * Binds evaluation rows from ServerCommentBean: rounded avatar, nickname, content, the comment
 * time as given, and the level as a MaterialRatingBar rating.
 */
package com.welsalia.trip.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.views.AsyncRoundedImageView;
import com.talnetor.androidutils.bean.ServerCommentBean;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ServerCommentAdapter extends BaseQuickAdapter<ServerCommentBean, BaseViewHolder> {

    public ServerCommentAdapter(List<ServerCommentBean> dataList) {
        super(R.layout.item_evaluate, dataList);
    }

    /**
     * Each bind writes every view, so a recycled row keeps nothing from a previous comment; the
     * level goes to setRating unchanged.
     */
    @Override
    protected void convert(BaseViewHolder holder, ServerCommentBean bean) {
        ((AsyncRoundedImageView) holder.getView(R.id.imageview1)).loadCompressedImage(bean.getHeadPortraitUrl());
        holder.setText(R.id.textview1, bean.getNickname());
        holder.setText(R.id.textview2, bean.getContent());
        holder.setText(R.id.textview3, bean.getCommentTime());
        ((MaterialRatingBar) holder.getView(R.id.level)).setRating(bean.getLevel());
    }
}
