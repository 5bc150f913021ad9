/*
 * Shows a paged list of notifications of one kind, chosen by the "type" intent extra, and opens
 * the screen each item points to. Resume, the empty view's refresh button and any posted
 * MessageNotifyListResp event all go through refreshList, which calls forceRefreshing on the swipe
 * layout. The swipe layout's onRefresh asks MessageApi for page 1, and the adapter's load-more
 * callback asks for pageNo. Both requests share notifyListListener, and the loadMode field set
 * just before each call tells it whether to replace the list or append to it. Tapping an item
 * marks it read through MessageApi and then routes by item type, except type "2" items, which open
 * directly.
 */
package com.welsalia.trip.act.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.my.VoucherActivity;
import com.welsalia.trip.act.order.OrderInfoActivity;
import com.welsalia.trip.act.service.ServiceInfoActivity;
import com.welsalia.trip.message.InteractionNotifyAdapter;
import com.welsalia.trip.common.view.SpacingItemDecoration;
import com.talnetor.androidutils.api.MessageApi;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.MessageNotifyListResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.AutoSwipeRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交互  消息通知
 */
public class MessageNotifyListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private InteractionNotifyAdapter adapter;
    /**
     * Notification category from the intent, also sent as the filter to getMessageList; "0", "1",
     * "2" and "3" pick the order progress, coupon, notify and dynamics titles.
     */
    private String type;
    private AutoSwipeRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * When this intent extra equals "notifi", pressing back also calls gotoHome first.
     */
    private String startType;

    // 1 = pull to refresh, 2 = load more
    private int loadMode = 1;
    /**
     * Next page to request when loading more. Page 1 always comes from onRefresh, so this is reset
     * to 2 after every refresh and raised by one after each non-empty extra page; after a refresh
     * and two more pages it is 4.
     */
    private int pageNo = 2;
    /**
     * Page size for both requests; a first page shorter than this keeps load-more off.
     */
    private int pageSize = 10;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_interaction);
        // Registered here and unregistered in onDestroy, so MessageNotifyListResp events posted
        // while the screen exists trigger a reload.
        EventBus.getDefault().register(this);
        type = getIntent().getStringExtra("type");
        startType = getIntent().getStringExtra("startType");
        if ("3".equals(type)) {
            setTitleRes(R.string.msg_dynamics);
        } else if ("1".equals(type)) {
            setTitleRes(R.string.msg_coupon);
        } else if ("2".equals(type)) {
            setTitleRes(R.string.msg_notify);
        } else if ("0".equals(type)) {
            setTitleRes(R.string.order_progress);
        } else {
            // Any other or missing type closes the screen, but the rest of initView still runs.
            finish();
        }
        recyclerView = findView(R.id.recycler_content);
        refreshLayout = findView(R.id.swipe_refresh);
        // Starts empty; items arrive only through showNotifyList.
        adapter = new InteractionNotifyAdapter(null);

        // Inflated against the recycler's parent for layout params but not attached;
        // notifyListListener.onStop hands it to the adapter after a request ends, so no empty
        // message shows before the first load.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.recy_emptyview, (ViewGroup) recyclerView.getParent(),
                false);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(R.string.no_data);
        Button button = emptyView.findViewById(R.id.btn_see);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.refresh);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshList();
            }
        });
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen._20px2dp)));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Load-more stays off until a full first page shows there may be more.
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                final MessageNotifyListResp.NotifyListBean notifyListBean = (MessageNotifyListResp.NotifyListBean)
                        baseAdapter.getData().get(position);
                // Type "2" items skip the read call and open NoticeDetailsActivity with their
                // message number as "noticeNo". Every other type is marked read first and opens
                // its target only if that call succeeds.
                if (!"2".equals(notifyListBean.getType())) {
                    MessageApi.getInstance().setNotifyRead(activity, notifyListBean.getNotifyNo(),
                            new APIListener<BaseResp>() {
                                @Override
                                public void onStart() {
                                    showLoading(true, true);
                                }

                                @Override
                                public void onComplete(BaseResp o) {
                                    openNotifyTarget(o);
                                }

                                // Routes by item type. "0" opens the order with the message number
                                // as "reserveNo", or shows a snackbar if the number is empty; "1"
                                // opens the voucher list; "3" opens the service with the number as
                                // "serverNo"; "4" to "6" and unknown types do nothing.
                                public void openNotifyTarget(BaseResp o) {
                                    String type = notifyListBean.getType();
                                    Bundle bundle;
                                    switch (type) {
                                        case "0":
                                            // 跳转订单详情
                                            if (TextUtils.isEmpty(notifyListBean.getMessageNo())) {
                                                TipsUtils.showShortSnackbar(recyclerView,
                                                        getResources().getString(R.string.message_not_exist));
                                            } else {
                                                Intent intent = new Intent(activity, OrderInfoActivity.class);
                                                intent.putExtra("reserveNo", notifyListBean.getMessageNo());
                                                startActivity(intent);
                                            }
                                            break;
                                        case "1":
                                            // 优惠券列表
                                            VoucherActivity.start(activity);
                                            break;
                                        case "2":
                                            bundle = new Bundle();
                                            bundle.putString("noticeNo", notifyListBean.getMessageNo());
                                            NoticeDetailsActivity.start(activity);
                                            break;
                                        case "3":
                                            bundle = new Bundle();
                                            bundle.putString("serverNo", notifyListBean.getMessageNo());
                                            Intent intent = new Intent(activity, ServiceInfoActivity.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            break;
                                        case "4":
                                            break;
                                        case "5":
                                            break;
                                        case "6":
                                            break;
                                    }
                                }

                                @Override
                                public void onFail(String errMsg, String errCode) {
                                    // A failed read call shows the error and opens nothing.
                                    TipsUtils.showShortSnackbar(refreshLayout, errMsg);
                                }

                                @Override
                                public void onStop() {
                                    showLoading(false, true);
                                }
                            });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("noticeNo", notifyListBean.getMessageNo());
                    NoticeDetailsActivity.start(activity, bundle);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    private void refreshList() {
        // The spinner is shown first; with no network it is switched off again straight away.
        // Nothing in this class calls onRefresh directly, so a reload from resume, the button or
        // an event depends on forceRefreshing starting it.
        refreshLayout.forceRefreshing(true, true);
        if (!Utils.isNetworkAvailable(activity)) {
            refreshLayout.forceRefreshing(false, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageNotifyListResp resp) {
        // Any non-null event triggers a full reload whatever it holds; the event's own list is
        // never shown.
        if (resp != null) {
            refreshList();
        }
    }

    @Override
    public void onRefresh() {
        // Set before the request so the shared listener replaces the list; a refresh always asks
        // for page 1.
        loadMode = 1;
        MessageApi.getInstance().getMessageList(activity, type, 1, pageSize, notifyListListener);
    }

    @Override
    public void onLoadMoreRequested() {
        // Mode 2 makes the listener append the result and advance pageNo.
        loadMode = 2;
        MessageApi.getInstance().getMessageList(activity, type, pageNo, pageSize, notifyListListener);
    }

    /**
     * Serves both requests and reads loadMode when the answer arrives, not when the request was
     * sent.
     */
    APIListener<MessageNotifyListResp> notifyListListener = new APIListener<MessageNotifyListResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {
            // The empty view is set once, after the first request ends, whether it succeeded or
            // failed; later calls see a count above zero and skip.
            if (emptyView != null && adapter.getEmptyViewCount() <= 0) {
                adapter.setEmptyView(emptyView);
            }
        }

        @Override
        public void onComplete(MessageNotifyListResp o) {
            showNotifyList(o);
        }

        public void showNotifyList(MessageNotifyListResp o) {
            if (loadMode == 1) {
                adapter.setNewData(o.getNotifyList());
                pageNo = 2;
                // Load-more is on only after a full page: with pageSize 10, ten items enable it
                // and seven leave it off.
                adapter.setEnableLoadMore(o.getNotifyList().size() >= pageSize);
                refreshLayout.setRefreshing(false);
            } else {
                List<MessageNotifyListResp.NotifyListBean> datas = o.getNotifyList();
                int nums = datas.size();
                // An empty extra page ends loading. loadMoreEnd gets true only while the whole
                // list is shorter than one page, so 8 items give true and 30 give false.
                if (nums <= 0) {
                    adapter.loadMoreEnd(adapter.getData().size() < pageSize);
                } else {
                    adapter.addData(datas);
                    adapter.loadMoreComplete();
                    // Advances only after a page with items, so the same page number is asked for
                    // again after an empty or failed page.
                    pageNo++;
                }
            }
        }

        @Override
        public void onFail(String errMsg, String errCode) {
            // pageNo is left unchanged on failure; a refresh only stops the spinner, and a
            // load-more reports the failure to the adapter.
            if (loadMode == 1) {
                refreshLayout.setRefreshing(false);
            } else {
                adapter.loadMoreFail();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Screens opened with startType "notifi" go home before the normal back handling runs.
        if (!TextUtils.isEmpty(startType) && startType.equals("notifi")) {
            gotoHome();
        }
        super.onBackPressed();
    }
}
