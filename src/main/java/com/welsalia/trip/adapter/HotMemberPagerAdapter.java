/*
 * Feeds a looping ViewPager with member cards built once in the constructor. instantiateItem maps
 * any position onto those cards by modulo and moves each card from its current parent into the
 * container. destroyItem does nothing, so cards stay attached until a later position reclaims
 * them. Each card handles its own clicks: the like icon calls UserApi when the user is logged in
 * and opens login otherwise, and the card body starts ServiceInfoActivity with the bean's server
 * number.
 */
package com.welsalia.trip.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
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

/**
 * Builds one view per bean up front (at least three, repeating the beans); the pages cycle over
 * these views without end.
 */
public class HotMemberPagerAdapter extends PagerAdapter{
    /**
     * Used for resources, strings and starting activities; the card layouts themselves are
     * inflated with the application context.
     */
    private Context context;
    private ArrayList<View> views;

    public HotMemberPagerAdapter(Context context, ArrayList<HomeServerBean> beanList) {
        this.context = context;
        views = new ArrayList<>();
        // The shown page and its two neighbours need three different views, so one or two beans
        // are built more than once.
        while (!beanList.isEmpty() && views.size() < 3) {
            // Each pass appends the whole list: one bean yields 3 views after three passes, two
            // beans yield 4 after two, three or more yield one view each, and an empty list yields
            // none.
            for (HomeServerBean bean :beanList) {
                views.add(buildItemView(bean));
            }
        }

    }

    @Override
    public int getCount() {
        // An effectively endless count lets the pager keep scrolling; instantiateItem folds
        // positions onto the real cards.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the card view itself as the page key, so comparing identity is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // views.size() is the divisor, so at least one bean must have been given. Java's % keeps
        // the dividend's sign, so -1 % 3 is -1, and the correction below turns it into 2.
        int index = position % views.size();
        if (index < 0) {
            index += views.size();
        }
        View view = views.get(index);
        // A View can have only one parent, and addView throws if the view already has one, so a
        // card still held elsewhere is detached first; with 3 cards, positions 2 and 5 share one
        // view.
        ViewParent parent = view.getParent();
        if(parent != null){
            ((ViewGroup)parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    private View buildItemView(final HomeServerBean bean){
        View itemView = View.inflate(TalneTorApplication.getAppContext(), R.layout.fragment_hotmember, null);

        AsyncImageView man_icon = itemView.findViewById(R.id.imageview1);
        ImageView onlinestatus = itemView.findViewById(R.id.imageview2);
        final ImageView like = itemView.findViewById(R.id.imageview3);
        TextView tag1 = itemView.findViewById(R.id.textview1);
        TextView tag2 = itemView.findViewById(R.id.textview2);
        TextView tag3 = itemView.findViewById(R.id.textview3);
        TextView man_nickname = itemView.findViewById(R.id.textview4);
        TextView man_distance = itemView.findViewById(R.id.textview5);
        TextView man_paynum = itemView.findViewById(R.id.textview6);
        TextView man_price = itemView.findViewById(R.id.textview7);

        man_icon.loadCompressedImage(bean.getImage());
        // The status icon is hidden only for coverType "0"; null or any other value shows it.
        onlinestatus.setVisibility("0".equals(bean.getCoverType()) ? View.GONE : View.VISIBLE);
        like.setSelected(bean.getLikeStatus() == 0);


        TextView[] textViews = new TextView[] {tag1, tag2, tag3};
        ArrayList<String> arrayList = bean.getLabels();
        if(arrayList != null){
            // Shows up to three tags. When the list exists, unused tag views become INVISIBLE and
            // keep their space, but a null list makes all three GONE.
            int i = arrayList.size() >= 3 ? 3 : arrayList.size();
            for (int j = 0; j < i; j++) {
                textViews[j].setVisibility(View.VISIBLE);
                textViews[j].setText(arrayList.get(j));
            }
            for (int j = i; j < textViews.length; j++) {
                textViews[j].setVisibility(View.INVISIBLE);
            }
        }else {
            for (int j = 0; j < textViews.length; j++) {
                textViews[j].setVisibility(View.GONE);
            }
        }
        man_nickname.setText(bean.getNickname());
        // Only "M", in any case, selects the male icon; its bounds are set so that the compound
        // drawable is drawn.
        Drawable drawable = context.getResources().getDrawable("M".equalsIgnoreCase(bean.getSex()) ? R.drawable.fw_man_blue : R.drawable.fw_woman_pink);
        drawable.setBounds(0,
                0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        man_nickname.setCompoundDrawables(null, null , drawable, null);
        man_distance.setText(context.getString(R.string.distAndEval, bean.getDistance(), bean.getCommentNum()));
        man_paynum.setText(context.getString(R.string.serveCount, String.valueOf(bean.getServerNum())));
        man_price.setText(Utils.scaleText(bean.getAmount(), bean.getChargeType(), 1.3f));
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PrefUtils.getIsLogin()){
                    // Sends the flipped status: a current status of 0 sends "1", and anything else
                    // sends "0".
                    UserApi.getInstance().like(context, bean.getAccountNo(), String.valueOf(bean.getLikeStatus() == 0 ? 1 : 0), new APIListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(Object result) {
                            // Any completion flips the local status without inspecting the
                            // response; a failure leaves the bean and the icon unchanged.
                            onLikeResult((BaseResp) result);
                        }

                        @Override
                        public void onFail(String msg, String code) {

                        }

                        public void onLikeResult(BaseResp baseResp){
                            // Flipping the bean makes the next click send the opposite value;
                            // status 0 becomes 1 and the icon is deselected.
                            bean.setLikeStatus(bean.getLikeStatus() == 0 ? 1 : 0);
                            like.setSelected(bean.getLikeStatus() == 0);
                        }

                    });
                }else {
                    PromptUtils.goLogin(context, false);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ServiceInfoActivity.class);
                // Passes the bean's server number under the "serverNo" key.
                intent.putExtra("serverNo", bean.getServerNo());
                context.startActivity(intent);
            }
        });
        return itemView;
    }
}
