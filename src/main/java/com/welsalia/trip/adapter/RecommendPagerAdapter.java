/*
 * Builds the home page's recommendation carousel. The constructor turns each HomeServerBean into a
 * fully bound page view straight away, and the ViewPager callbacks only attach and detach those
 * cached views. createPageView fills in content text or a voice-length badge, the cover image, up
 * to three labels, the nickname with a sex icon, distance, comment count, serve count and price.
 * Tapping the like icon sends a like toggle when the user is logged in, and tapping the page opens
 * ServiceInfoActivity with the bean's serverNo.
 */
package com.welsalia.trip.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.act.service.ServiceInfoActivity;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.bean.HomeServerBean;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.PromptUtils;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.AsyncImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * title：首页推荐的轮播图
 */

public class RecommendPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Holds one view per recommendation, in input order; its size is the page count.
     */
    private ArrayList<View> pageViews;


    public RecommendPagerAdapter(Context context, ArrayList<HomeServerBean> recommends) {
        this.context = context;
        pageViews = new ArrayList<>();
        // Pages are built here rather than in instantiateItem, so every view exists and every
        // image has started loading before the first page is shown.
        for (final HomeServerBean bean : recommends) {
            pageViews.add(createPageView(bean));
        }
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    private View createPageView(final HomeServerBean bean) {
        // The view is inflated with the application context, while the resources, strings and
        // activity start below use the context passed in.
        View rootView = View.inflate(TalneTorApplication.getAppContext(), R.layout.fragment_recomdmember, null);
        //距离及评价
        final TextView refEvaluate = rootView.findViewById(R.id.textview1);
        //内容
        TextView content = rootView.findViewById(R.id.textview2);
        //背景
        AsyncImageView image = rootView.findViewById(R.id.imageview1);
        ImageView ivShowImg = rootView.findViewById(R.id.imageview2);
        //喜欢
        final ImageView like = rootView.findViewById(R.id.imageview3);
        TextView[] labels = {(TextView) rootView.findViewById(R.id.textview3), (TextView) rootView.findViewById(R.id.textview4), (TextView) rootView.findViewById(R.id.textview5)};
        //昵称及性别
        TextView nickName = rootView.findViewById(R.id.textview6);
        //服务个数
        TextView serverCount = rootView.findViewById(R.id.textview7);
        TextView tvMoney = rootView.findViewById(R.id.textview8);
        // contentType 0 shows the text. Any other value turns the view into a fixed-size, centered
        // voice badge with padding, white text and a play icon.
        if (bean.getContentType() == 0) {
            content.setText(bean.getContent());
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
            layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen._240px2dp);
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen._54px2dp);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            content.setLayoutParams(layoutParams);
            content.setPadding(40, 0, 40, 0);
            content.setTextColor(Color.WHITE);
            content.setBackgroundResource(R.drawable.shape_voice);
            // The voice length is zero-padded to two digits before it goes into the timeZero
            // string; for example, 7 becomes "07".
            content.setText(context.getString(R.string.timeZero, String.format(Locale.CHINA, "%02d", bean.getVoiceSize())));
            Drawable voiceDrawable = context.getResources().getDrawable(R.drawable.fw_yuyinbf_white);
            voiceDrawable.setBounds(0, 0, voiceDrawable.getIntrinsicWidth(), voiceDrawable.getIntrinsicHeight());
            content.setCompoundDrawables(null, null, voiceDrawable, null);
        }
        image.loadCompressedImage(bean.getImage());
        // coverType "0" hides the second image; any other value, including null, shows it.
        ivShowImg.setVisibility("0".equals(bean.getCoverType()) ? View.GONE : View.VISIBLE);
        // likeStatus 0 is drawn as selected, and the click handler below keeps the same mapping.
        like.setSelected(bean.getLikeStatus() == 0);
        ArrayList<String> tempLabel = bean.getLabels();
        // With a list, up to three labels show and the rest become INVISIBLE so they keep their
        // space; for example, two labels fill the first two views and hide the third. With no
        // list, all three are GONE.
        if (tempLabel != null) {
            int size;
            if (tempLabel.size() >= 3) size = 3;
            else size = tempLabel.size();
            for (int i = 0; i < size; i++) {
                labels[i].setVisibility(View.VISIBLE);
                labels[i].setText(tempLabel.get(i));
            }
            for (int i = size; i < labels.length; i++) {
                labels[i].setVisibility(View.INVISIBLE);
            }
        } else {
            for (TextView label : labels) {
                label.setVisibility(View.GONE);
            }
        }
        nickName.setText(bean.getNickname());
        // Only "M", in any case, selects the blue icon; any other value, null included, gives the
        // pink one.
        Drawable drawable = context.getResources().getDrawable("M".equalsIgnoreCase(bean.getSex()) ? R.drawable.fw_man_blue : R.drawable.fw_woman_pink);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        nickName.setCompoundDrawables(null, null, drawable, null);
        refEvaluate.setText(context.getString(R.string.distAndEval, bean.getDistance(), bean.getCommentNum()));
        serverCount.setText(context.getString(R.string.serveCount, String.valueOf(bean.getServerNum())));
        tvMoney.setText(Utils.scaleText(bean.getAmount(), bean.getChargeType(), 1.3f));
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request sends 1 when the current status is 0, and 0 otherwise. The bean's
                // status flips and the icon updates only on completion, so a failed call leaves
                // both unchanged. Users who are not logged in are sent to the login screen
                // instead.
                if (PrefUtils.getIsLogin()) {
                    UserApi.getInstance().like(context, bean.getAccountNo(),
                            String.valueOf(bean.getLikeStatus() == 0 ? 1 : 0), new APIListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onComplete(Object data) {
                                    onLikeResult((BaseResp) data);
                                }

                                @Override
                                public void onFail(String msg, String code) {

                                }

                                public void onLikeResult(BaseResp response) {
                                    bean.setLikeStatus(bean.getLikeStatus() == 0 ? 1 : 0);
                                    like.setSelected(bean.getLikeStatus() == 0);
                                }
                            });
                } else {
                    PromptUtils.goLogin(context, false);
                }
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured per page, so each page opens the details for its own
                // serverNo.
                Intent intent = new Intent(context, ServiceInfoActivity.class);
                intent.putExtra("serverNo", bean.getServerNo());
                context.startActivity(intent);
            }
        });
        return rootView;
    }
}
