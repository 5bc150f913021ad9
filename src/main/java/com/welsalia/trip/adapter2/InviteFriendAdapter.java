/*
 * Binds each invited friend to a list row. It loads the avatar through a compressed image URL
 * built from a fixed host prefix, shows the follow state, nickname and invite time, and marks the
 * sex with an icon to the right of the name. Clicks on the avatar and on the follow area are
 * registered as child clicks, so the hosting screen handles them through the adapter's child click
 * listener.
 */
package com.welsalia.trip.adapter2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.resp.InviteFriendResp;
import com.talnetor.androidutils.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class InviteFriendAdapter extends BaseQuickAdapter<InviteFriendResp.InviteListBase, BaseViewHolder> {
    public InviteFriendAdapter(List<InviteFriendResp.InviteListBase> data) {
        super(R.layout.invite_friend_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, InviteFriendResp.InviteListBase item) {
        RoundedImageView avatar = holder.getView(R.id.siv_icon);
        Glide.with(TalneTorApplication.getAppContext())
                .load(Utils.getImageCompress("http://img.example/" + item.getHeadPortraitUrl()))
                .placeholder(R.drawable.placeholder_square)
                .dontAnimate().into(avatar);

        TextView tv_concern = holder.getView(R.id.tv_follow);
        ImageView iv_status = holder.getView(R.id.iv_status);
        LinearLayout ll_follow = holder.getView(R.id.ll_follow);

        // A concern status of 1 shows the already-followed text, icon and gray background. Any
        // other value, including 0, shows the follow button style. Each branch sets all three
        // views, so recycled rows never keep the other state.
        if (1 == item.getConcernStatus()) {
            tv_concern.setText(R.string.already_concerned);
            iv_status.setImageResource(R.drawable.icon_already_concerned);
            ll_follow.setBackgroundResource(R.drawable.btn_solid_radius_gray_bg);
        } else {
            tv_concern.setText(R.string.follow);
            iv_status.setImageResource(R.drawable.icon_follow);
            ll_follow.setBackgroundResource(R.drawable.btn_solid_radius_bg);
        }

        TextView textView = holder.getView(R.id.tv_name_sex);
        textView.setText(item.getNickname());
        holder.setText(R.id.tv_time, item.getInviteTime())
                .addOnClickListener(R.id.siv_icon)
                .addOnClickListener(R.id.ll_follow);

        // Only "M", in any letter case, gets the male icon. Every other value, including null,
        // falls to the female icon.
        if ("M".equalsIgnoreCase(item.getSex())) {
            //male
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.fw_man_blue);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            //female
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.fw_woman_pink);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

}
