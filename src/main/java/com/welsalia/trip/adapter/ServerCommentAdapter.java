package com.welsalia.trip.adapter;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welsalia.trip.R;
import com.welsalia.trip.views.AsyncRoundedImageView;
import com.talnetor.androidutils.bean.ServerCommentBean;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Binds one ServerCommentBean per item_evaluate row: avatar, nickname, content, time, and a
 * MaterialRatingBar set from getLevel.
 */
public class ServerCommentAdapter extends b_2<ServerCommentBean, c_2> {

    public ServerCommentAdapter(List<ServerCommentBean> dataList) {
        super(R.layout.item_evaluate, dataList);
    }

    @Override
    protected void a(c_2 holder, ServerCommentBean bean) {
        ((AsyncRoundedImageView) holder.b(R.id.imageview1)).loadCompressedImage(bean.getHeadPortraitUrl());
        holder.a(R.id.textview1, bean.getNickname());
        holder.a(R.id.textview2, bean.getContent());
        holder.a(R.id.textview3, bean.getCommentTime());
        ((MaterialRatingBar) holder.b(R.id.level)).setRating(bean.getLevel());
    }
}
