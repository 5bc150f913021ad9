/*
 * Renders interaction and notification rows. Each row shows the item's content and creation time,
 * a "new" badge when its status is "0", and an icon and title chosen from its type code.
 * BaseQuickAdapter calls convert on every bind, so each branch sets again every view it touches.
 * Images load through Glide with the application context.
 */
package com.welsalia.trip.message;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.resp.MessageNotifyListResp;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class InteractionNotifyAdapter extends BaseQuickAdapter<MessageNotifyListResp.NotifyListBean, BaseViewHolder> {

    public InteractionNotifyAdapter(List<MessageNotifyListResp.NotifyListBean> list) {
        super(R.layout.item_interaction_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageNotifyListResp.NotifyListBean item) {
        RoundedImageView iconView = helper.getView(R.id.siv_icon);
        ImageView newBadge = helper.getView(R.id.iv_new);
        helper.setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_time, item.getCreateTime());
        // A null status or any value other than "0" counts as read. The badge is hidden explicitly
        // because recycled rows keep their last visibility.
        if ("0".equals(item.getStatusX())) {
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.GONE);
        }

        if ("1".equals(item.getType())) {//优惠券通知
            // Glide with the application context ties the load to the app's lifecycle rather than
            // a screen's. The square placeholder shows until the drawable is decoded.
            Glide.with(TalneTorApplication.getAppContext()).load(R.drawable.icon_coupon).asBitmap().placeholder(R.drawable.placeholder_square).into(iconView);
            helper.setText(R.id.tv_title, TalneTorApplication.getAppContext().getString(R.string.msg_coupon));
        } else if ("2".equals(item.getType())) {//系统通知
            Glide.with(TalneTorApplication.getAppContext()).load(R.drawable.icon_notice).asBitmap().placeholder(R.drawable.placeholder_square).into(iconView);
            helper.setText(R.id.tv_title, TalneTorApplication.getAppContext().getString(R.string.msg_notify));
        } else if ("0".equals(item.getType())) {//订单进度

            Glide.with(TalneTorApplication.getAppContext()).load(R.drawable.wd_xiaoxi_tongzhi_orange).asBitmap().placeholder(R.drawable.placeholder_square).into(iconView);
            helper.setText(R.id.tv_title, TalneTorApplication.getAppContext().getString(R.string.order_progress));
        } else {
            Glide.with(TalneTorApplication.getAppContext()).load(R.drawable.icon_interaction).asBitmap().placeholder(R.drawable.placeholder_square).into(iconView);
            helper.setText(R.id.tv_title, TalneTorApplication.getAppContext().getString(R.string.msg_dynamics));
        }
    }

}
