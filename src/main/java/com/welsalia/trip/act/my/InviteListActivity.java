/*
 * Shows the inviter's avatar, nickname and cashback above a two-tab pager backed by
 * InviteFriendFragment and InviteRebateFragment. initView reads the isRebate extra and finds the
 * views. initData creates the two fragments and calls loadPrizeInfo. Its success path builds the
 * pager adapter in showPrizeInfo, so the tabs appear only once prize info has arrived. A failure
 * shows the message and sets load state 2, and onRetry repeats the request. The public
 * showShareDialog fetches share content from InviteApi and opens SharePopupWindow at the bottom.
 */
package com.welsalia.trip.act.my;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.adapter2.TabFragmentAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.fragment.BaseFragment;
import com.welsalia.trip.fragment.bind.InviteFriendFragment;
import com.welsalia.trip.fragment.bind.InviteRebateFragment;
import com.welsalia.trip.views.SharePopupWindow;
import com.talnetor.androidutils.api.InviteApi;
import com.talnetor.androidutils.resp.InvitePrizeInfoResp;
import com.talnetor.androidutils.resp.ShareInfoResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：邀请列表
 */
public class InviteListActivity extends BaseActivity {
    private List<BaseFragment> fragments;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private TextView moneyText;
    private RoundedImageView avatarImage;
    private TextView nameText;

    private String[] tabTitles;

    private TabFragmentAdapter pagerAdapter;
    private boolean isRebate;

    @Override
    public void initView() {
        setContentView(R.layout.activity_invite_list);
        setLoadState(1);
        // Defaults to false, so an intent without the extra opens on the first tab.
        isRebate = getIntent().getBooleanExtra("isRebate", false);
        Toolbar toolbar = findView(R.id.toolbar);
        // The layout has its own back icon and title view, wired here before the toolbar becomes
        // the support action bar.
        findView(R.id.iv_back).setOnClickListener(backClickListener);
        ((TextView) findView(R.id.title)).setText(R.string.invitation_list);
        setSupportActionBar(toolbar);
        tabLayout = findView(R.id.toolbar_tab);
        viewPager = findView(R.id.view_pager);
        moneyText = findView(R.id.tv_money);
        nameText = findView(R.id.tv_name);
        avatarImage = findView(R.id.shape_icon);
        // showPrizeInfo loops over this array's length and calls getTabAt for each index, so every
        // entry needs a matching pager tab.
        tabTitles = getResources().getStringArray(R.array.invitation_tab);
    }

    @Override
    protected void onRetry() {
        loadPrizeInfo();
    }

    @Override
    public void initData() {
        // The fragments are created once here, and every adapter built in showPrizeInfo reuses
        // this same list.
        fragments = new ArrayList<>();
        InviteFriendFragment friendFragment = new InviteFriendFragment();
        InviteRebateFragment rebateFragment = new InviteRebateFragment();
        fragments.add(friendFragment);
        fragments.add(rebateFragment);
        loadPrizeInfo();
    }

    private void loadPrizeInfo() {
        InviteApi.getInstance().getInvitePrizeInfo(activity, new APIListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(Object obj) {
                InvitePrizeInfoResp resp = (InvitePrizeInfoResp) obj;
                handlePrizeInfo(resp);
            }

            private void handlePrizeInfo(InvitePrizeInfoResp resp) {
                showPrizeInfo(resp);
                setLoadState(3);
            }

            @Override
            public void onStop() {
                showLoading(false, false);
            }

            @Override
            public void onFail(String msg, String code) {
                // viewPager serves only as the snackbar's anchor, and state 2 is where onRetry
                // applies.
                TipsUtils.showShortSnackbar(viewPager, msg);
                setLoadState(2);
            }
        });
    }

    public void showShareDialog() {
        // Same share request as on the invitation screen: fixed "3", the locale's language and
        // null. A failure does nothing visible.
        InviteApi.getInstance().getShareInfo(activity, "3", getCurrentLocale().getLanguage(), null,
                new APIListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Object obj) {
                        ShareInfoResp resp = (ShareInfoResp) obj;
                        handleShareInfo(resp);
                    }

                    private void handleShareInfo(ShareInfoResp resp) {
                        SharePopupWindow.getInstance().setShareContent(resp.getShareTitle(),
                                resp.getShareContent(), resp.getShareImgUrl(), resp.getShareUrl()).showAtLocation(getWindow()
                                .getDecorView(), Gravity.BOTTOM, 0, 0);
                    }

                    @Override
                    public void onFail(String failMsg, String failed) {

                    }
                });

    }

    private void showPrizeInfo(InvitePrizeInfoResp resp) {
        // A new adapter is built on every successful load, including one after onRetry, with the
        // tab titles and null as its last argument.
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles, null);
        viewPager.setAdapter(pagerAdapter);
        // The tab layout is linked after the adapter is set, so it creates one tab per page; the
        // loop below replaces their views.
        tabLayout.setupWithViewPager(viewPager);
        // The avatar address is a fixed image host joined with the response's head-portrait path
        // and passed through Utils.getImageCompress. Glide shows the square placeholder until it
        // loads and skips the fade animation.
        Glide.with(TalneTorApplication.getAppContext()).load(Utils.getImageCompress(
                "http://image.trip.example/" + resp.getHeadPortraitUrl())).dontAnimate()
                .placeholder(R.drawable.placeholder_square)
                .into(avatarImage);

        nameText.setText(resp.getNickname());
        moneyText.setText(resp.getCashbackAmount());
        // The count order matches the fragment order: index 0 is the invite number for the first
        // tab and index 1 the cashback record for the second. They are handed over before the loop
        // asks the adapter for tab views.
        List<String> counts = new ArrayList<>();
        counts.add(resp.getInviteNumber());
        counts.add(resp.getCashbackRecord());
        pagerAdapter.setCounts(counts);
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
        }
        if (isRebate) {
            // Index 1 is rebateFragment, the second entry added in initData.
            viewPager.setCurrentItem(1);
        }
    }
}
