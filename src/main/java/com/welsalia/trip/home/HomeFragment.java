/*
 * Runs the home screen: an auto-advancing carousel of hot members with a dot indicator, a narrow
 * recommended-members pager, and a paged member list filtered by a sex tab. setupViews wires every
 * listener, starts the carousel and ends by asking for location; once a fix arrives it stores the
 * coordinates and force-refreshes the layout. A refresh reloads both the homepage data (carousel
 * and recommendations) and page 1 of the list. The tab, refresh and load-more requests share
 * pageIndex, sexFilter, latitude and longitude, so a load-more continues the filter and position
 * of the last list request. The carousel is driven only by messages posted to imageHandler:
 * delayed MSG_UPDATE_IMAGE to advance, MSG_KEEP_SILENT to pause and MSG_PAGE_CHANGED with the
 * selected position.
 */
package com.welsalia.trip.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.trip.R;
import com.welsalia.trip.adapter.HomeMemberAdapter;
import com.welsalia.trip.adapter.ScalePageTransformer;
import com.welsalia.trip.adapter.HotMemberPagerAdapter;
import com.welsalia.trip.adapter.RecommendPagerAdapter;
import com.welsalia.trip.adapter.TitleNavigatorAdapter;
import com.welsalia.trip.act.service.ServiceInfoActivity;
import com.welsalia.trip.common.utils.GetGPS;
import com.welsalia.trip.common.utils.ImageHandler;
import com.welsalia.trip.fragment.BaseFragment;
import com.talnetor.androidutils.api.ServerApi;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.bean.ServerListBean;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.HomepageResp;
import com.talnetor.androidutils.resp.ServerListResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.PromptUtils;
import com.talnetor.androidutils.utils.UIHandler;
import com.talnetor.androidutils.views.AutoSwipeRefreshLayout;
import com.talnetor.androidutils.views.WrapContentLinearLayoutManager;

import java.lang.ref.WeakReference;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Fragment built once per home tab through newInstance, with its views inflated and wired in
 * onCreateView.
 */
public class HomeFragment extends BaseFragment {

    private AutoSwipeRefreshLayout refreshLayout;
    private TextView cityText;
    public ViewPager hotViewPager;
    private MagicIndicator indicator;
    private ViewPager recommendPager;
    private TabLayout sexTabLayout;
    private RecyclerView memberList;
    private AppBarLayout appBarLayout;
    private RelativeLayout recommendParent;
    /**
     * 分页参数
     */
    private int pageIndex;
    /**
     * Number of members asked for per list request; each load-more asks for the next 10.
     */
    private int pageSize = 10;
    /**
     * Coordinates stay null until the first location callback copies them from PrefUtils; the tab,
     * refresh and load-more requests send whatever is stored here.
     */
    private String latitude;
    private String longitude;
    /**
     * 申请权限requestCode
     */
    private final int locationRequestCode = 124;
    /**
     * Checked and requested together with locationRequestCode in requestLocation.
     */
    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    private HomeMemberAdapter serverAdapter;
    /**
     * Server filter code: "A" for all, "M" male, "F" female; kept so that load-more pages use the
     * same filter as the first page.
     */
    private String sexFilter = "A";

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(parentView);
        setupViews();
        // The wrapped view lets the callbacks below switch display state through showState.
        return wrapWithStateLayout(parentView);
    }

    @Override
    protected void onRetry() {
        // Same path as a location fix: the forced refresh stands in for a user swipe.
        refreshLayout.forceRefreshing(true, true);
    }

    public void refreshData() {
        // MSG_KEEP_SILENT is the one the drag case sends to pause the carousel. The carousel is
        // paused and reset to item 0 before the hot list is reloaded.
        imageHandler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
        imageHandler.setCurrentItem(0);
        // Unlike the swipe refresh, this reads coordinates straight from PrefUtils and reloads
        // only the homepage data, leaving the member list and pageIndex untouched.
        ServerApi.getInstance().getHomepage(activity, PrefUtils.getLatitude(), PrefUtils.getLongitude(), homepageCallback);
    }

    /**
     * Held through a WeakReference so pending delayed messages do not keep a destroyed fragment
     * reachable.
     */
    public ImageHandler imageHandler = new ImageHandler(new WeakReference<>(this));

    private void bindViews(View parentView) {
        refreshLayout = findView(parentView, R.id.refreshLayout);
        cityText = findView(parentView, R.id.textview1);
        hotViewPager = findView(parentView, R.id.hotMember);
        indicator = findView(parentView, R.id.indicator);
        recommendPager = findView(parentView, R.id.recommend);
        sexTabLayout = findView(parentView, R.id.sexFilter);
        memberList = findView(parentView, R.id.memberList);
        appBarLayout = findView(parentView, R.id.appbar_layout);
        recommendParent = findView(parentView, R.id.recomdMemberParent);
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // A new filter restarts paging, so the next load-more asks for page 2 of the new
            // filter.
            pageIndex = 1;
            CharSequence sex = tab.getText();
            // Matching is by the tab's visible text: the "male" string gives "M", "female" gives
            // "F", and any other text, including the "all" tab, gives "A".
            sexFilter = sex.equals(getString(R.string.male)) ? "M" : sex.equals(getString(R.string.female)) ? "F" : "A";
            ServerApi.getInstance().getServerList(activity, pageIndex, pageSize, sexFilter, longitude, latitude, "1", null, serverListCallback);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Pre-increment sends the next page: after page 1 has loaded this asks for page 2, and
            // pageIndex stays 2 unless the request fails.
            ServerApi.getInstance().getServerList(activity, ++pageIndex, pageSize, sexFilter, longitude, latitude, "1", null, moreServerCallback);
        }
    };
    /**
     * SwipeRefreshLayout 刷新监听
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            imageHandler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
            imageHandler.setCurrentItem(0);
            // Resets paging so the reloaded list starts again at page 1.
            pageIndex = 1;
            ServerApi.getInstance().getHomepage(activity, latitude, longitude, homepageCallback);
            ServerApi.getInstance().getServerList(activity, pageIndex, pageSize, sexFilter, longitude, latitude, "1", null, serverListCallback);
        }
    };

    private void setupViews() {
        refreshLayout.setOnRefreshListener(refreshListener);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 only while the app bar is fully expanded and negative once
                // it collapses, so pull-to-refresh works only at the top and does not fight the
                // list scroll.
                refreshLayout.setEnabled(verticalOffset >= 0);
            }
        });
        // Keeps up to 6 pages on each side built, so neighbours stay drawn beside the narrow pager
        // instead of appearing only when scrolled in.
        recommendPager.setOffscreenPageLimit(6);
        // Each page takes 6.25/13.25 of the screen width; on a 1080px screen that is (int)(1080 *
        // 6.25 / 13.25) = 509px.
        int pageWidth = (int) (getResources().getDisplayMetrics().widthPixels * 6.25f / 13.25f);
        ViewGroup.LayoutParams params = recommendPager.getLayoutParams();
        // Without existing layout params a fresh set is built with the computed width and full
        // height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params.width = pageWidth;
        }
        recommendPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen._50px2dp));
        recommendPager.setLayoutParams(params);
        recommendPager.setPageTransformer(true, new ScalePageTransformer());
        // Touches on the wider parent are forwarded to the pager, so swipes beside its narrow
        // bounds still move it.
        recommendParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return recommendPager.dispatchTouchEvent(motionEvent);
            }
        });

        serverAdapter = new HomeMemberAdapter(null);
        serverAdapter.openLoadAnimation();
        ((SimpleItemAnimator) memberList.getItemAnimator()).setSupportsChangeAnimations(false);
        memberList.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        memberList.setAdapter(serverAdapter);
        serverAdapter.setOnLoadMoreListener(loadMoreListener);
        memberList.addOnItemTouchListener(itemClickListener);
        // Tabs are added before the listener is attached, so the automatic selection of the first
        // tab does not send a list request.
        sexTabLayout.addTab(sexTabLayout.newTab().setText(R.string.all));
        sexTabLayout.addTab(sexTabLayout.newTab().setText(R.string.male));
        sexTabLayout.addTab(sexTabLayout.newTab().setText(R.string.female));
        sexTabLayout.addOnTabSelectedListener(tabSelectedListener);
        hotViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected position travels in arg1 of the message.
                imageHandler.sendMessage(Message.obtain(imageHandler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE: // 停稳后恢复轮播
                        // Resuming only after MSG_DELAY gives a full interval before the next
                        // automatic advance.
                        imageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING: // 手指拖动时暂停轮播
                        imageHandler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                        break;
                    default:
                        break;
                }
            }
        });
        // Integer.MAX_VALUE / 2 is 1073741823, leaving a large number of positions on either side
        // for swiping in both directions.
        hotViewPager.setCurrentItem(Integer.MAX_VALUE / 2); // 从中间开始轮播
        // 开始轮播效果
        imageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);

        // Location is requested last, after all listeners exist, because its callback triggers the
        // first refresh.
        requestLocation();
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(activity, ServiceInfoActivity.class);
            // The detail screen receives only the member's serverNo.
            intent.putExtra("serverNo", ((ArrayList<ServerListBean>) adapter.getData()).get(position).getServerNo());
            startActivity(intent);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Liking needs a signed-in user; otherwise the login screen is opened instead.
            if (PrefUtils.getIsLogin()) {
                ServerListBean serverBean = ((ArrayList<ServerListBean>) adapter.getData()).get(position);
                // The requested state is the opposite of the current one: likeStatus 0 sends "1",
                // anything else sends "0".
                UserApi.getInstance().like(activity, serverBean.getAccountNo(), String.valueOf(serverBean.getLikeStatus() == 0 ? 1 : 0), new APIListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Object result) {
                        onLikeResult((BaseResp) result);
                    }

                    @Override
                    public void onFail(String error, String errorCode) {

                    }

                    public void onLikeResult(BaseResp response) {
                        // Local state changes only after the request completes; the response body
                        // is not inspected.
                        serverBean.setLikeStatus(serverBean.getLikeStatus() == 0 ? 1 : 0);
                        serverBean.setLikeNum(serverBean.getLikeStatus() == 0 ? serverBean.getLikeNum() + 1 : serverBean.getLikeNum() - 1);
                        // Redraws just this row, relying on the change animations turned off in
                        // setupViews.
                        adapter.notifyItemChanged(position);
                    }
                });
            } else {
                PromptUtils.goLogin(activity, false);
            }
        }
    };

    /**
     * 首页数据结果回调
     */
    private APIListener<HomepageResp> homepageCallback = new APIListener<HomepageResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(HomepageResp result) {
            handleHomepage(result);
        }

        @Override
        public void onFail(String error, String errorCode) {
            // Both showState values come from BaseFragment: 2 on failure here, 3 after a
            // successful load below.
            showState(2);
        }

        public void handleHomepage(HomepageResp response) {
            // A new adapter is set on every load, replacing the previous carousel contents.
            hotViewPager.setAdapter(new HotMemberPagerAdapter(activity, response.getHotServerList()));
            //开始循环
            imageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
            CommonNavigator commonNavigator = new CommonNavigator(activity);
            // The indicator gets one entry per hot member, matching the list given to the pager
            // adapter.
            commonNavigator.setAdapter(new TitleNavigatorAdapter(activity, response.getHotServerList().size()));
            indicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(indicator, hotViewPager);
            recommendPager.setAdapter(new RecommendPagerAdapter(activity, response.getRecommendServerList()));
            // After one second the recommend pager moves to its second item.
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recommendPager.setCurrentItem(1);
                }
            }, 1000L);
            showState(3);
        }

        @Override
        public void onStop() {
            // The refresh spinner is cleared here rather than in onComplete or onFail.
            refreshLayout.setRefreshing(false);
        }
    };
    /**
     * 服务列表数据结果回调
     */
    private APIListener<ServerListResp> serverListCallback = new APIListener<ServerListResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(ServerListResp result) {
            handleServerList(result);
        }

        @Override
        public void onFail(String error, String errorCode) {
            setEmptyTips(serverAdapter, getString(R.string.noService));
        }

        public void handleServerList(ServerListResp response) {
            ArrayList<ServerListBean> serverList = response.getServerList();
            // An empty or missing list shows the "no service" tip, but setNewData still runs so
            // the old rows are replaced.
            if (serverList == null || serverList.size() == 0) {
                setEmptyTips(serverAdapter, getString(R.string.noService));
            }
            serverAdapter.setNewData(serverList);
        }
    };
    /**
     * 加载更多服务列表回调
     */
    private APIListener<ServerListResp> moreServerCallback = new APIListener<ServerListResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(ServerListResp result) {
            handleMoreServerList(result);
        }

        @Override
        public void onFail(String error, String errorCode) {
            // The page was not loaded, so a retry asks for it again.
            pageIndex--;
            serverAdapter.loadMoreFail();
        }

        public void handleMoreServerList(ServerListResp response) {
            // The loading footer is cleared first; an empty page then ends load-more so no further
            // pages are requested.
            serverAdapter.loadMoreComplete();
            ArrayList<ServerListBean> serverList = response.getServerList();
            if (serverList == null || serverList.size() == 0) {
                serverAdapter.loadMoreEnd();
            } else {
                serverAdapter.addData(serverList);
            }
        }
    };

    /**
     * EasyPermissions calls this method again after the user grants request code 124, so the
     * location path restarts without extra code.
     */
    @AfterPermissionGranted(locationRequestCode)
    private void requestLocation() {
        if (EasyPermissions.hasPermissions(activity, permissions)) {
            GetGPS locationHelper = new GetGPS();
            locationHelper.setOnLocationListener(new GetGPS.LocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Posted to the main thread because the views below are touched from a
                    // location callback.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Coordinates and city name are read back from PrefUtils, not from the
                            // location object passed in.
                            latitude = PrefUtils.getLatitude();
                            longitude = PrefUtils.getLongitude();
                            cityText.setText(PrefUtils.getCityName());
                            refreshLayout.forceRefreshing(true, true);
                            // Location stops after the first fix, so startup triggers one refresh.
                            locationHelper.stopLocation();
                        }
                    });
                }
            });
            locationHelper.startLocation();
        } else {
            // If permission is granted later, the annotation above re-runs this method.
            EasyPermissions.requestPermissions(this, getString(R.string.locationneedpermission), locationRequestCode, permissions);
        }
    }
}
