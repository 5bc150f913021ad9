/*
 * Binds each cashback record to a list row. The row shows an avatar loaded through a compressed
 * image URL from a fixed host prefix, the cashback amount formatted through a string resource, the
 * nickname with a sex icon, and the cashback time. Only the avatar is registered as a child click
 * target, so the hosting screen receives taps on it.
 */
package com.welsalia.trip.adapter2;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.resp.InviteRebateResp;
import com.talnetor.androidutils.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class InviteRebateAdapter extends BaseQuickAdapter<InviteRebateResp.cashbackListBase, BaseViewHolder> {
    public InviteRebateAdapter(List<InviteRebateResp.cashbackListBase> data) {
        super(R.layout.invite_rebate_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, InviteRebateResp.cashbackListBase item) {
        RoundedImageView avatar = holder.getView(R.id.siv_icon);
        Glide.with(TalneTorApplication.getAppContext())
                .load(Utils.getImageCompress("http://img.example/" + item.getHeadPortraitUrl()))
                .placeholder(R.drawable.placeholder_square)
                .dontAnimate().into(avatar);

        TextView tv_rebate = holder.getView(R.id.tv_money);
        // The amount is passed as a format argument to the element string resource, so how it
        // appears depends on that resource's format.
        tv_rebate.setText(TalneTorApplication.getAppContext().getResources().getString(R.string.element, item.getCashbackAmount()));

        TextView textView = holder.getView(R.id.tv_name_sex);
        textView.setText(item.getNickname());
        holder.setText(R.id.tv_time, item.getCashbackTime())
                .addOnClickListener(R.id.siv_icon);

        // Same sex rule as the invite list: "M" in any case is male, and anything else, including
        // null, is female.
        if ("M".equalsIgnoreCase(item.getSex())) {
            //male
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.fw_man_blue);
            // Bounds must be set before setCompoundDrawables, or the icon is not drawn.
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
