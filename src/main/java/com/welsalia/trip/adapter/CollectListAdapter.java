/*
 * Binds favourite-list rows from FavoriteListBean: avatar, nickname with a sex icon, price,
 * service count, up to three labels, a message shown as text or as a voice pill, and a
 * distance-and-rating line. createBaseViewHolder runs for each new row view; it sizes the square
 * image box from the screen width and loads the voice icon that convert attaches to voice rows.
 * Row views are recycled, so each branch of convert resets the layout, padding, colour, background
 * and icon that the other branch may have set.
 */
package com.welsalia.trip.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.bean.FavoriteListBean;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.AsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CollectListAdapter extends BaseQuickAdapter<FavoriteListBean, BaseViewHolder> {

    /**
     * Voice icon shared by voice rows. It is loaded in createBaseViewHolder, so it exists before
     * convert binds any holder.
     */
    private Drawable voiceDrawable;

    public CollectListAdapter(List<FavoriteListBean> dataList) {
        super(R.layout.item_collectlist, dataList);
    }

    /**
     * Receives a holder that may be recycled, so every view is written on each call.
     */
    @Override
    protected void convert(BaseViewHolder holder, FavoriteListBean memberInfoBean) {
        ((AsyncImageView) holder.getView(R.id.imageview1)).loadCompressedImage(memberInfoBean.getHeadPortrait());
        holder.setText(R.id.textview1, memberInfoBean.getNickname());
        // Only "M", in any case, picks the male icon; any other value, null included, gets the
        // female icon.
        Drawable drawable = mContext.getResources().getDrawable("M".equalsIgnoreCase(memberInfoBean.getSex()) ? R.drawable.fw_man_blue : R.drawable.fw_woman_pink);
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so its
        // intrinsic size is applied first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ((TextView) holder.getView(R.id.textview1)).setCompoundDrawables(null, null, drawable, null);
        holder.setText(R.id.textview2, Utils.scaleText(memberInfoBean.getAmount(), memberInfoBean.getChargeType(), 1.3f));
        holder.setText(R.id.textview6, mContext.getString(R.string.serveCount, String.valueOf(memberInfoBean.getServerNum())));
        ArrayList<String> arrayList = memberInfoBean.getLabels();
        TextView[] textViews = new TextView[] {(TextView) holder.getView(R.id.textview3), (TextView) holder.getView(R.id.textview4), (TextView) holder.getView(R.id.textview5)};
        if (arrayList != null) {
            // Shows at most three labels: five labels fill all three views, and one label shows
            // the first view and hides the other two.
            int i = arrayList.size() >= 3 ? 3 : arrayList.size();
            for (int j = 0; j < i; j++) {
                textViews[j].setVisibility(View.VISIBLE);
                textViews[j].setText(arrayList.get(j));
            }
            for (int j = i; j < textViews.length; j++) {
                textViews[j].setVisibility(View.GONE);
            }
        } else {
            // A null label list hides all three views, so a recycled row shows none of an earlier
            // member's labels.
            for (int k = 0; k < textViews.length; k++) {
                textViews[k].setVisibility(View.GONE);
            }
        }
        TextView message = holder.getView(R.id.textview7);
        // Content type 0 is plain text; any other value takes the voice branch below.
        if (memberInfoBean.getContentType() == 0) {
            // 文字
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) message.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            message.setLayoutParams(params);
            // Clears the voice background, padding and icon that a recycled voice row may still
            // carry.
            message.setBackgroundDrawable(null);
            message.setGravity(Gravity.LEFT);
            message.setPadding(0, 0, 0, 0);
            message.setTextColor(mContext.getResources().getColor(R.color.c3c3c3c));
            message.setCompoundDrawables(null, null, null, null);
            message.setText(memberInfoBean.getContent());
        }
        else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  message.getLayoutParams();
            // Voice rows take their size and padding from dimension resources and show white,
            // centred text on the voice background.
            params.width = mContext.getResources().getDimensionPixelSize(R.dimen._240px2dp);
            params.height = mContext.getResources().getDimensionPixelSize(R.dimen._54px2dp);
            message.setLayoutParams(params);
            message.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen._30px2dp), 0, mContext.getResources().getDimensionPixelSize(R.dimen._30px2dp), 0);
            message.setTextColor(Color.WHITE);
            message.setGravity(Gravity.CENTER);
            message.setBackgroundResource(R.drawable.shape_undertintvoice);
            // Voice length is zero-padded to two digits before it fills the timeZero string: 7
            // becomes "07" and 125 stays "125".
            message.setText(mContext.getString(R.string.timeZero, String.format(Locale.CHINA, "%02d", memberInfoBean.getVoiceSize())));
            message.setCompoundDrawables(null, null, voiceDrawable, null);
        }

        holder.setText(R.id.textview8, mContext.getString(R.string.distAndEval, memberInfoBean.getDistance(), memberInfoBean.getCommentNum()));

    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        RelativeLayout relativeLayout = view.findViewById(R.id.imgLayout);
        if (relativeLayout != null) {
            ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
            // The image box is a square 302/850 of the screen width; on a 1080 px screen, 1080 *
            // 302 / 850 = 383.7, which is cut to 383.
            params.width = (int) (BaseActivity.screenWidth * 302.0 / 850);
            params.height = params.width;
            relativeLayout.setLayoutParams(params);
        }
        // A fresh drawable is loaded for each new holder, so voice rows bound afterwards use the
        // newest instance.
        voiceDrawable = mContext.getResources().getDrawable(R.drawable.fw_yuyinbf_white);
        voiceDrawable.setBounds(0, 0, voiceDrawable.getIntrinsicWidth(), voiceDrawable.getIntrinsicHeight());
        return super.createBaseViewHolder(view);
    }
}
