/*
 * Adapts a list of server comment beans into rows for a list view. getCount reports the list size,
 * and getView builds the row for a position from the bean at that index: avatar image, nickname,
 * content, comment time and star rating.
 */
package com.welsalia.trip.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.talnetor.androidutils.bean.ServerCommentBean;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CommentAdapter extends BaseAdapter {
        private Context context;

        // 用于保存数据的列表
        private ArrayList<ServerCommentBean> comments;

        /**
         * The list is stored as given, and getCount and getView read it on every call.
         */
        public CommentAdapter(Context context, ArrayList<ServerCommentBean> comments){
            this.context = context;
            this.comments = comments;
        }
        @Override
        public int getCount() {
            return comments.size();//设置列表项数目
        }

        /**
         * This returns the boxed position, not the bean, so a caller that needs the comment must
         * index the list itself.
         */
        @Override
        public Object getItem(int position) {
            //直接返回位置
            return position;
        }

        @Override
        public long getItemId(int position) {
            //通过位置项返回位置id
            return position;
        }

        /**
         * convertView is never reused, so every call inflates a new item layout. Passing parent
         * with false takes layout parameters from the list without attaching the row; the list
         * view adds the returned view itself.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServerCommentBean comment = comments.get(position);

            LayoutInflater inflater = LayoutInflater.from(context);

            View view = inflater.inflate(R.layout.item_evaluate, parent, false);

            ((AsyncRoundedImageView)view.findViewById(R.id.imageview1)).loadCompressedImage(comment.getHeadPortraitUrl());
            ((TextView)view.findViewById(R.id.textview1)).setText(comment.getNickname());
            ((TextView)view.findViewById(R.id.textview2)).setText(comment.getContent());
            ((TextView)view.findViewById(R.id.textview3)).setText(comment.getCommentTime());
            MaterialRatingBar ratingBar = view.findViewById(R.id.level);
            // The star count is taken directly from the bean's level value.
            ratingBar.setRating(comment.getLevel());

            return view;
        }
}
