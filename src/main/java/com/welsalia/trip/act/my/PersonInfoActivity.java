/*
 * Shows one member's profile page, identified by the "accountNo" intent extra: a photo pager with
 * a page indicator, a like count, nickname, up to three labels, body stats, an introduction, an
 * avatar, and below them a paged list of that member's services. A refresh fetches the homepage
 * and page 1 of the services at the same time. Load-more then appends further pages. The homepage
 * response is kept in a field; the like, report and blacklist actions read it, and bindHomepage
 * rebuilds the overflow menu entries from it. pageIndex is shared by refresh and load-more, and
 * menuItems is shared between bindHomepage and the popup.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welsalia.trip.R;
import com.welsalia.trip.adapter.MemberPhotoPagerAdapter;
import com.welsalia.trip.adapter.ServerListAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.service.ServiceInfoActivity;
import com.welsalia.trip.common.view.MoreMenuPopup;
import com.welsalia.trip.model.service.ServiceInfoPopModel;
import com.welsalia.trip.views.AsyncRoundedImageView;
import com.welsalia.trip.views.SharePopupWindow;
import com.talnetor.androidutils.api.InviteApi;
import com.talnetor.androidutils.api.ServerApi;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.bean.ServerListBean;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.MemberHomepageResp;
import com.talnetor.androidutils.resp.ServerListResp;
import com.talnetor.androidutils.resp.ShareInfoResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.PromptUtils;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.AutoSwipeRefreshLayout;
import com.talnetor.androidutils.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class PersonInfoActivity extends BaseActivity
{
    /**
     * Account whose page is shown, read from the intent in initData; the homepage, service list,
     * like and share requests use it.
     */
    private String                   accountNo;
    /**
     * pageIndex is the last service page requested; pageSize is the page length sent with every
     * list request; photoCount is the size of the current photo list, used by the pager indicator.
     */
    private int                      pageIndex, pageSize = 10, photoCount;
    private MoreMenuPopup            moreMenuPopup;
    /**
     * Rebuilt by bindHomepage on each successful homepage load; the popup receives this same list
     * object when it is created.
     */
    private ArrayList<ServiceInfoPopModel> menuItems = new ArrayList();
    private MemberHomepageResp       homepage;
    /**
     * Holds the three label views looked up in initView; bindHomepage fills them from the front.
     */
    private TextView[]               labelViews = new TextView[3];

    //layout
    private Toolbar                 toolbar;
    private AppBarLayout            appBarLayout;
    private AutoSwipeRefreshLayout  refreshLayout;
    private ViewPager               viewPager;
    private TextView                photoIndicator, likeView, distanceView, nicknameView, heightView, weightView, ageView, selfIntroductionView;
    private RecyclerView            serviceList;
    private AsyncRoundedImageView   avatarView;
    private ServerListAdapter       serviceAdapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.serviceinfo_more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The popup is created on the first tap of any options item, so its entries come from
        // bindHomepage if a homepage has loaded by then.
        if (moreMenuPopup == null)
        {
            moreMenuPopup = new MoreMenuPopup(activity);
            moreMenuPopup.setItems(menuItems);
        }

        moreMenuPopup.show(toolbar);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_personinfo);
        setLoadState(1);

        toolbar = findView(R.id.titleLatout);
        toolbar.setTitle("");
        // On KitKat and later the toolbar gets top padding equal to the status bar height and
        // grows by the same amount, so its content sits below the status bar; pin mode keeps it on
        // screen while the app bar collapses.
        float toolbarHeight  = Utils.getToolbarHeight(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            toolbar.setPadding(0, (int) Utils.getStatusBarHeight(activity), 0, 0);
            toolbarHeight += Utils.getStatusBarHeight(activity);
        }
        CollapsingToolbarLayout.LayoutParams lp = new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, (int) toolbarHeight);
        lp.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        toolbar.setLayoutParams(lp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(backClickListener);
        refreshLayout = findView(R.id.refreshLayout);
        appBarLayout = findView(R.id.appbar_layout);
        serviceList = findView(R.id.serviceList);
        viewPager = findView(R.id.viewpager);
        photoIndicator = findView(R.id.textview1);
        likeView = findView(R.id.textview2);
        nicknameView = findView(R.id.textview3);
        labelViews[0] = findView(R.id.textview4);
        labelViews[1] = findView(R.id.textview5);
        labelViews[2] = findView(R.id.textview6);
        distanceView = findView(R.id.textview7);
        heightView = findView(R.id.textview8);
        weightView = findView(R.id.textview9);
        ageView = findView(R.id.textview10);
        selfIntroductionView = findView(R.id.textview12);
        avatarView = findView(R.id.imageview2);
    }

    @Override
    protected void initData()
    {
        // Sent with the homepage, service list, like, like-list and share requests; report and
        // blacklist use the account number from the loaded homepage instead.
        accountNo = getIntent().getStringExtra("accountNo");

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                // The offset is 0 only when the app bar is fully expanded and negative while it
                // collapses, so pull-to-refresh works only at the top and does not compete with
                // collapsing scrolls.
                refreshLayout.setEnabled(verticalOffset >= 0);
            }
        });
        serviceList.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no data; the first service page is set by serverListListener.
        serviceAdapter = new ServerListAdapter(null);
        serviceList.setAdapter(serviceAdapter);

        refreshLayout.setOnRefreshListener(refreshListener);
        serviceAdapter.setOnLoadMoreListener(loadMoreListener);

        serviceList.addOnItemTouchListener(serviceItemClickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The first load goes through the refresh layout, the same way onRetry starts a reload.
        refreshLayout.forceRefreshing(true, true);
    }

    @Override
    protected void onRetry()
    {
        refreshLayout.forceRefreshing(true, true);
    }

    private void bindHomepage()
    {
        // Indicator starts at photo 1 of photoCount and is hidden when there are no photos.
        photoCount = homepage.getMemberPhotoList().size();
        photoIndicator.setText(getString(R.string.personBgIndicator, 1, photoCount));
        photoIndicator.setVisibility(photoCount == 0 ? View.GONE : View.VISIBLE);
        viewPager.setAdapter(new MemberPhotoPagerAdapter(activity, homepage.getMemberPhotoList()));

        likeView.setText(getString(R.string.likeNum, homepage.getLikeNum()));
        // Cleared first so that repeated refreshes do not duplicate entries. Share is always
        // first; on one's own page Edit follows, and on another member's page Report and Blacklist
        // follow.
        menuItems.clear();
        menuItems.add(new ServiceInfoPopModel(R.drawable.wd_grzy_fenxiang_white, getString(R.string.share), shareClickListener));
        // Own page: the like count gets an icon, and its click opens the like list instead of
        // toggling a like.
        if (PrefUtils.getUserId().equals(homepage.getAccountNo()))
        {
            Drawable likeDrawable = getResources().getDrawable(R.drawable.wd_grzy_xihuan_white);
            likeDrawable.setBounds(0, 0, likeDrawable.getIntrinsicWidth(), likeDrawable.getIntrinsicHeight());
            likeView.setCompoundDrawables(likeDrawable, null, null, null);
            menuItems.add(new ServiceInfoPopModel(R.drawable.wd_grzy_bianji_white, getString(R.string.edit), editClickListener));
        }
        else
        {
            // Selected state marks likeStatus 0; likeListener keeps the same rule after each
            // toggle.
            likeView.setSelected(homepage.getLikeStatus() == 0);

            menuItems.add(new ServiceInfoPopModel(R.drawable.wd_grzy_jubao_white, getString(R.string.inform), informClickListener));
            menuItems.add(new ServiceInfoPopModel(R.drawable.wd_grzy_lahei_white, getString(R.string.toBlacklist), blacklistClickListener));
        }
        likeView.setOnClickListener(likeClickListener);
        nicknameView.setText(homepage.getNickname());
        // Only "M", in any letter case, picks the male icon; any other value, including null,
        // picks the female one.
        Drawable sexDrawable = getResources().getDrawable(
                "M".equalsIgnoreCase(homepage.getSex()) ? R.drawable.fw_man_blue : R.drawable.fw_woman_pink);
        sexDrawable.setBounds(0, 0, sexDrawable.getIntrinsicWidth(), sexDrawable.getIntrinsicHeight());
        nicknameView.setCompoundDrawables(null, null, sexDrawable, null);

        ArrayList<String> labels = homepage.getLabels();
        if (labels != null)
        {
            // At most three labels are shown. Example: five labels fill all three views; one label
            // fills view 0, and views 1 and 2 become INVISIBLE, so they keep their layout space.
            int labelSize = labels.size() < 3 ? labels.size() : 3;
            for (int i = 0; i < labelSize; i++)
            {
                labelViews[i].setVisibility(View.VISIBLE);
                labelViews[i].setText(labels.get(i));
            }
            for (int i = labelSize; i < labelViews.length; i++)
            {
                labelViews[i].setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            for (TextView tv : labelViews)
            {
                tv.setVisibility(View.INVISIBLE);
            }
        }

        distanceView.setText(getString(R.string.km, homepage.getDistance()));
        // An empty stature, weight or age shows the secrecy text inside the same outer format. A
        // non-empty age must be an integer string, because it is parsed with Integer.parseInt
        // before formatting.
        heightView.setText(getString(R.string.personHeight,
                TextUtils.isEmpty(homepage.getStature()) ? getString(R.string.secrecy) : getString(R.string.height, homepage.getStature())));
        weightView.setText(getString(R.string.personWeight,
                TextUtils.isEmpty(homepage.getWeight())  ? getString(R.string.secrecy) : getString(R.string.weight, homepage.getWeight())));
        ageView.setText(getString(R.string.personAge,
                TextUtils.isEmpty(homepage.getAge()) ? getString(R.string.secrecy) : getString(R.string.age, Integer.parseInt(homepage.getAge()))));
        // An empty introduction shows one placeholder on one's own page and another on a different
        // member's page.
        selfIntroductionView.setText(TextUtils.isEmpty(homepage.getSelfIntroduction())
                ? (PrefUtils.getUserId().equals(homepage.getAccountNo()) ? getString(R.string.myIntroduce) : getString(R.string.otherPersonIntroduce)) : homepage.getSelfIntroduction());

        avatarView.loadCompressedImage(homepage.getHeadPortraitUrl());
    }

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener()
    {
        @Override
        public void onLoadMoreRequested()
        {
            // The page index is advanced before the request is sent, so the first call after a
            // refresh asks for page 2. A failed call steps it back; only onRefresh sets it to 1.
            ServerApi.getInstance().getServerList(activity, ++pageIndex, pageSize, null,
                    PrefUtils.getLongitude(), PrefUtils.getLatitude(), "2", accountNo, moreServerListListener);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            pageIndex = 1;
            UserApi.getInstance().getMemberHomepage(activity, accountNo, PrefUtils.getLatitude(),
                    PrefUtils.getLongitude(), homepageListener);
            // Runs together with the homepage request; only homepageListener stops the spinner and
            // sets the load state.
            ServerApi.getInstance().getServerList(activity, pageIndex, pageSize, null,
                    PrefUtils.getLongitude(), PrefUtils.getLatitude(), "2", accountNo, serverListListener);
        }
    };

    private com.chad.library.adapter.base.listener.OnItemClickListener serviceItemClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener()
    {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
        {
            Intent intent = new Intent(activity, ServiceInfoActivity.class);
            // Looks up the row by adapter position in the adapter's current data and opens
            // ServiceInfoActivity with its serverNo.
            intent.putExtra("serverNo", ((ArrayList<ServerListBean>) adapter.getData()).get(position).getServerNo());
            startActivity(intent);
        }
    };

    private View.OnClickListener likeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Own page: opens the list of likes for this account. Another member: needs a login,
            // and otherwise sends the login prompt. The request sends "1" when likeStatus is 0 and
            // "0" otherwise, and the UI changes only in likeListener when the request succeeds.
            if (PrefUtils.getUserId().equals(homepage.getAccountNo()))
            {
                Intent intent = new Intent(activity, LikeListActivity.class);
                intent.putExtra("accountNo", accountNo);
                startActivity(intent);
            }
            else
            {
                if (PrefUtils.getIsLogin())
                {
                    UserApi.getInstance().like(activity, accountNo, homepage.getLikeStatus() == 0 ? "1" : "0", likeListener);
                }
                else
                {
                    PromptUtils.goLogin(activity, false);
                }
            }
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Sends the current locale's language; the popup closes at once, and the share window
            // opens later in shareInfoListener.
            InviteApi.getInstance().getShareInfo(activity, "4", getCurrentLocale().getLanguage(), accountNo, shareInfoListener);
            moreMenuPopup.dismiss();
        }
    };

    private View.OnClickListener editClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            PersonalDataActivity.start((Context) activity);

            moreMenuPopup.dismiss();
        }
    };

    private View.OnClickListener informClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Report and blacklist both need a login; the popup is dismissed whether or not a
            // request was sent.
            if (PrefUtils.getIsLogin())
            {
                UserApi.getInstance().report(activity, homepage.getAccountNo(), informListener);
            }
            else
            {
                PromptUtils.goLogin(activity, false);
            }
            moreMenuPopup.dismiss();
        }
    };

    private View.OnClickListener blacklistClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (PrefUtils.getIsLogin())
            {
                UserApi.getInstance().setBlacklist(activity, homepage.getAccountNo(), blacklistListener);
            }
            else
            {
                PromptUtils.goLogin(activity, false);
            }
            moreMenuPopup.dismiss();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // Pager positions are zero-based, so the indicator gets position + 1. Example: the
            // third of four photos (position 2) gives 3 and 4.
            photoIndicator.setText(getString(R.string.personBgIndicator, position + 1, photoCount));
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    };

    private APIListener<MemberHomepageResp> homepageListener = new APIListener<MemberHomepageResp>()
    {
        @Override
        public void onStart()
        {

        }

        @Override
        public void onComplete(MemberHomepageResp result)
        {
            // Stores the response before binding, because the click listeners read the stored
            // homepage later. setLoadState gets 3 on success and 2 on failure.
            homepage = result;
            bindHomepage();
            setLoadState(3);
        }

        @Override
        public void onFail(String errorMsg, String errorCode)
        {
            setLoadState(2);
        }

        @Override
        public void onStop()
        {
            // Stops the spinner on success and on failure alike.
            refreshLayout.setRefreshing(false);
        }
    };

    private APIListener<ServerListResp> serverListListener = new APIListener<ServerListResp>()
    {
        @Override
        public void onStart()
        {

        }

        @Override
        public void onComplete(ServerListResp result)
        {
            ArrayList<ServerListBean> dataList = result.getServerList();
            // A null or empty list drops the services shown before; it and a failed request set
            // the same "no service" view, shown while the list is empty.
            if (dataList == null || dataList.size() == 0)
            {
                serviceAdapter.setNewData(null);
                showEmptyView(serviceAdapter, getString(R.string.noService));
            }
            else
            {
                serviceAdapter.setNewData(dataList);
            }
        }

        @Override
        public void onFail(String errorMsg, String errorCode)
        {
            showEmptyView(serviceAdapter, getString(R.string.noService));
        }
    };

    private APIListener<ServerListResp> moreServerListListener = new APIListener<ServerListResp>()
    {
        @Override
        public void onStart()
        {

        }

        @Override
        public void onComplete(ServerListResp result)
        {
            // The pending load-more is marked complete first. An empty or null page then marks the
            // end of the list, so no more pages are requested; a non-empty page is appended.
            serviceAdapter.loadMoreComplete();
            ArrayList<ServerListBean> dataList = result.getServerList();
            if (dataList == null || dataList.size() == 0)
            {
                serviceAdapter.loadMoreEnd();
            }
            else
            {
                serviceAdapter.addData(dataList);
            }
        }

        @Override
        public void onFail(String errorMsg, String errorCode)
        {
            // Steps the index back so that the retried load-more asks for the same page again.
            pageIndex--;
            serviceAdapter.loadMoreFail();
        }
    };

    private APIListener<BaseResp> likeListener = new APIListener<BaseResp>()
    {
        @Override
        public void onStart()
        {

        }

        @Override
        public void onComplete(BaseResp result)
        {
            // Flips the stored status, then derives the selection and count from the new value.
            // Example: status 1 with 5 likes becomes status 0, selected, 6 likes; status 0 with 6
            // likes becomes status 1, unselected, 5 likes.
            homepage.setLikeStatus(homepage.getLikeStatus() == 0 ? 1 : 0);
            likeView.setSelected(homepage.getLikeStatus() == 0);
            homepage.setLikeNum(homepage.getLikeStatus() == 0 ? homepage.getLikeNum() + 1 : homepage.getLikeNum() - 1);
            likeView.setText(getString(R.string.likeNum, homepage.getLikeNum()));
        }

        @Override
        public void onFail(String errorMsg, String errorCode)
        {

        }
    };

    private APIListener<ShareInfoResp> shareInfoListener = new APIListener<ShareInfoResp>()
    {
        @Override
        public void onStart()
        {

        }

        @Override
        public void onComplete(ShareInfoResp result)
        {
            //内容
            SharePopupWindow.getInstance()
                    .setShareContent(result.getShareTitle(), result.getShareContent(), result.getShareImgUrl(), result.getShareUrl())
                    .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

        @Override
        public void onFail(String errorMsg, String errorCode)
        {

        }
    };

    private APIListener<BaseResp> blacklistListener = new APIListener<BaseResp>()
    {
        @Override
        public void onStart()
        {

        }

        @Override
        public void onComplete(BaseResp result)
        {
            // Success shows a fixed message; failure shows the server's error text. The report
            // listener below does the same.
            TipsUtils.showShortSnackbar(toolbar, getString(R.string.toBlackListSuccess));
        }

        @Override
        public void onFail(String errorMsg, String errorCode)
        {
            TipsUtils.showShortSnackbar(toolbar, errorMsg);
        }
    };

    private APIListener<BaseResp> informListener = new APIListener<BaseResp>()
    {
        @Override
        public void onStart()
        {

        }

        @Override
        public void onComplete(BaseResp result)
        {
            TipsUtils.showShortSnackbar(toolbar, getString(R.string.informSuccess));
        }

        @Override
        public void onFail(String errorMsg, String errorCode)
        {
            TipsUtils.showShortSnackbar(toolbar, errorMsg);
        }
    };

    /**
     * Throws IllegalArgumentException when the tip text is null or empty, and does nothing when
     * the adapter is null. Otherwise it builds a new centred 16sp TextView that fills the list and
     * sets it as the adapter's empty view. The adapter shows it while it has no data.
     */
    public void showEmptyView(BaseQuickAdapter adapter, String emptyTips) {
        if (TextUtils.isEmpty(emptyTips))
        {
            throw new IllegalArgumentException("emptyTips can not null");
        }
        if (adapter != null)
        {
            TextView emptyView = new TextView(activity);
            emptyView.setTextSize(16);
            emptyView.setTextColor(getResources().getColor(R.color.c919191));
            emptyView.setText(emptyTips);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adapter.setEmptyView(emptyView);
        }
    }
}
