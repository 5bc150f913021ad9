/*
 * Binds home-page member rows from ServerListBean: cover image, like state, distance, nickname
 * with a sex icon, price, up to three labels, service count, a text or voice message, and like,
 * comment and relay counts. createBaseViewHolder runs for each new row view before that view is
 * bound; it makes the image box square at a share of the screen width and loads the voice icon.
 * Taps on the like icon go to the adapter's child-click listener and are not handled here.
 */
package com.welsalia.trip.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.bean.ServerListBean;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.AsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeMemberAdapter extends BaseQuickAdapter<ServerListBean, BaseViewHolder> {

    /**
     * Voice icon reused by every voice row bound after the holder that loaded it.
     */
    private Drawable voiceDrawable;

    public HomeMemberAdapter(List<ServerListBean> dataList) {
        super(R.layout.item_homemember, dataList);
    }

    @Override
    protected void convert(BaseViewHolder holder, ServerListBean bean) {
        ((AsyncImageView) holder.getView(R.id.imageview1)).loadCompressedImage(bean.getImage());
        // The like icon is selected exactly when likeStatus is 0; any other status leaves it
        // unselected.
        holder.getView(R.id.imageview2).setSelected(bean.getLikeStatus() == 0);
        holder.setText(R.id.textview1, mContext.getString(R.string.km, bean.getDistance()));
        // The marker shows only for coverType "1"; null or any other string hides it.
        holder.setVisible(R.id.imageview3, "1".equals(bean.getCoverType()));
        holder.setText(R.id.textview2, bean.getNickname());
        // Case-insensitive "M" chooses the male icon, and every other sex value, null included,
        // chooses the female one. Bounds are set because compound drawables need them to be drawn.
        Drawable drawable = mContext.getResources().getDrawable("M".equalsIgnoreCase(bean.getSex()) ? R.drawable.fw_man_blue : R.drawable.fw_woman_pink);
        drawable.setBounds(0,
                0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        ((TextView) holder.getView(R.id.textview2)).setCompoundDrawables(null, null , drawable, null);

        holder.setText(R.id.textview3, Utils.scaleText(bean.getAmount(), bean.getChargeType(), 1.3f));
        TextView[] textViews = new TextView[] {(TextView) holder.getView(R.id.textview4), (TextView) holder.getView(R.id.textview5), (TextView) holder.getView(R.id.textview6)};
        ArrayList<String> arrayList = bean.getLabels();
        if(arrayList != null){
            // The label count is capped at three: with two labels the third view is hidden, and
            // with none all three are hidden.
            int i = arrayList.size() >= 3 ? 3 : arrayList.size();
            for (int j = 0; j < i; j++) {
                textViews[j].setVisibility(View.VISIBLE);
                textViews[j].setText(arrayList.get(j));
            }
            for (int j = i; j < textViews.length; j++) {
                textViews[j].setVisibility(View.GONE);
            }
        }else {
            for (int j = 0; j < textViews.length; j++) {
                textViews[j].setVisibility(View.GONE);
            }
        }

        holder.setText(R.id.textview7, mContext.getString(R.string.serveCount, bean.getServerNum()));

        TextView message = holder.getView(R.id.textview8);
        // Type 0 renders text; the else branch treats every other type as voice and restyles the
        // same TextView.
        if(bean.getContentType() == 0){
            // 文字
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) message.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            message.setLayoutParams(params);
            // Resetting the background, padding and icon undoes any voice styling this recycled
            // view may carry.
            message.setBackgroundDrawable(null);
            message.setPadding(0, 0, 0, 0);
            message.setTextColor(mContext.getResources().getColor(R.color.c3c3c3c));
            message.setCompoundDrawables(null, null, null, null);
            message.setText(bean.getContent());
        }
        else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  message.getLayoutParams();
            // getDimensionPixelOffset truncates the dimension to whole pixels. The padding below
            // is 60 raw pixels rather than a dimension resource.
            params.width = mContext.getResources().getDimensionPixelOffset(R.dimen._240px2dp);
            params.height = mContext.getResources().getDimensionPixelOffset(R.dimen._54px2dp);
            message.setLayoutParams(params);
            message.setPadding(60, 0, 60, 0);
            message.setTextColor(Color.WHITE);
            message.setBackgroundResource(R.drawable.shape_undertintvoice);
            // A voice size of 5 is formatted as "05" before it fills the timeZero string; values
            // of 100 or more keep all their digits.
            message.setText(mContext.getString(R.string.timeZero, String.format(Locale.CHINA, "%02d", bean.getVoiceSize())));
            message.setCompoundDrawables(null, null, voiceDrawable, null);
        }

        // Counts go through String.valueOf so that setText receives text rather than an int, which
        // would be read as a string resource id.
        holder.setText(R.id.textview9, String.valueOf(bean.getLikeNum()));
        holder.setText(R.id.textview10, String.valueOf(bean.getCommentNum()));
        holder.setText(R.id.textview11, String.valueOf(bean.getRelayNum()));
        // Registers imageview2 for the adapter's child-click callback. The visible like state
        // changes only when the bean changes and the row is rebound.
        holder.addOnClickListener(R.id.imageview2);

    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        RelativeLayout relativeLayout = view.findViewById(R.id.imgLayout);
        if (relativeLayout != null) {
            ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
            // Square box of screenWidth * 302 / 850 px: a 720 px screen gives 255.8, truncated to
            // 255.
            params.width = (int) (BaseActivity.screenWidth * 302.0 / 850);
            params.height = params.width;
            relativeLayout.setLayoutParams(params);
        }
        voiceDrawable = mContext.getResources().getDrawable(R.drawable.fw_yuyinbf_white);
        voiceDrawable.setBounds(0, 0, voiceDrawable.getIntrinsicWidth(), voiceDrawable.getIntrinsicHeight());
        return super.createBaseViewHolder(view);
    }
}
