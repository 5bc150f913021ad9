/*
 * Binds each row of the service list: cover image, cover marker, price, serve count, either text
 * content or a voice-length badge, comment count and a status badge. createBaseViewHolder runs
 * when a row view is created. It makes the image area a square sized from the screen width and
 * loads the play icon into voiceDrawable, which convert then places on voice badges.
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
import com.talnetor.androidutils.bean.ServerListBean;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.AsyncImageView;

import java.util.List;
import java.util.Locale;

/**
 * title：服务列表的适配器
 */

public class ServerListAdapter extends BaseQuickAdapter<ServerListBean, BaseViewHolder> {

    private Drawable voiceDrawable;

    public ServerListAdapter(List<ServerListBean> data) {
        super(R.layout.item_servicelist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServerListBean item) {
        //背景
        ((AsyncImageView) helper.getView(R.id.imageview1)).loadCompressedImage(item.getImage());
        // The marker shows only when coverType is exactly "1"; null or any other value hides it.
        helper.setVisible(R.id.imageview2, "1".equals(item.getCoverType()));
        //服务价格（费用和单位）
        helper.setText(R.id.textview1, Utils.scaleText(item.getAmount(), item.getChargeType(), 1.3f));
        //服务个数
        helper.setText(R.id.textview2, mContext.getString(R.string.serveCount, item.getServerNum()));
        //内容
        TextView content = helper.getView(R.id.textview3);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) content.getLayoutParams();
        // Both branches set width, height, background, gravity, padding, color and drawables,
        // because a recycled row may still carry the other branch's look. Dropping one of these
        // resets would leak voice styling into text rows, or the reverse.
        if (item.getContentType() == 0) {
            rlp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            rlp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            content.setLayoutParams(rlp);
            content.setBackgroundDrawable(null);
            content.setGravity(Gravity.LEFT);
            content.setPadding(0, 0, 0, 0);
            content.setTextColor(mContext.getResources().getColor(R.color.c3c3c3c));
            content.setCompoundDrawables(null, null, null, null);
            content.setText(item.getContent());
        } else {
            rlp.width = mContext.getResources().getDimensionPixelSize(R.dimen._240px2dp);
            rlp.height = mContext.getResources().getDimensionPixelSize(R.dimen._54px2dp);
            content.setLayoutParams(rlp);
            content.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen._30px2dp), 0, mContext.getResources().getDimensionPixelSize(R.dimen._30px2dp), 0);
            content.setTextColor(Color.WHITE);
            content.setGravity(Gravity.CENTER);
            content.setBackgroundResource(R.drawable.shape_undertintvoice);
            // Zero-pads the voice length to two digits; for example, 5 becomes "05".
            content.setText(mContext.getString(R.string.timeZero, String.format(Locale.CHINA, "%02d", item.getVoiceSize())));
            // voiceDrawable is assigned only in createBaseViewHolder below and is null until that has run.
            content.setCompoundDrawables(null, null, voiceDrawable, null);
        }
        //评价个数
        helper.setText(R.id.textview4, mContext.getString(R.string.evaluateNum, item.getCommentNum()));
        // -1 means no badge. startStatus "0" with serverStatus "0" hides the badge, and
        // startStatus "0" with any other serverStatus shows wd_grzy_daishenhe_red. Any other
        // startStatus shows wd_grzy_xiajia_red.
        int drawable;
        if ("0".equals(item.getStartStatus()))
            drawable = "0".equals(item.getServerStatus()) ? -1 : R.drawable.wd_grzy_daishenhe_red;
        else
            drawable = R.drawable.wd_grzy_xiajia_red;
        helper.setVisible(R.id.imageview4, drawable != -1);
        if (drawable != -1) helper.setImageResource(R.id.imageview4, drawable);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        RelativeLayout imgLayout = view.findViewById(R.id.imgLayout);
        if (imgLayout != null) {
            ViewGroup.LayoutParams params = imgLayout.getLayoutParams();
            // The image area is a square 302/850 of BaseActivity.screenWidth; for example, 1080 px
            // gives 383 px after truncation.
            params.width = (int) (BaseActivity.screenWidth * 302.0 / 850.0);
            params.height = params.width;
            imgLayout.setLayoutParams(params);
        }
        // The drawable is reloaded and bounded for each new holder and stored in the one shared
        // field. setBounds is needed because setCompoundDrawables uses the bounds as they are
        // given.
        voiceDrawable = mContext.getResources().getDrawable(R.drawable.fw_yuyinbf_white);
        voiceDrawable.setBounds(0, 0, voiceDrawable.getIntrinsicWidth(), voiceDrawable.getIntrinsicHeight());
        return super.createBaseViewHolder(view);
    }
}
