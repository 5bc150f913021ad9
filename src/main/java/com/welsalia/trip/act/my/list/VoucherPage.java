/*
 * Paged voucher list for one voucherState, "0", "1" or "2", which selects each row's label and
 * colors and the empty-view hint. It pages on its own instead of through ListPage. loadMode 1
 * marks a refresh and 2 a load more, and the shared listener reads it to replace or append rows
 * and to settle the indicator or the load-more footer. Each request asks for 20 items, and
 * nextPage holds the page number for the next load more.
 */
package com.welsalia.trip.act.my.list;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.common.view.SpacingItemDecoration;
import com.talnetor.androidutils.api.WalletApi;
import com.talnetor.androidutils.resp.VoucherResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.AutoSwipeRefreshLayout;
import com.talnetor.androidutils.views.CouponsView;
import com.talnetor.androidutils.views.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * 代金券
 */

public class VoucherPage extends BasePage implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private VoucherAdapter adapter;
    private AutoSwipeRefreshLayout refreshLayout;
    /**
     * Compared as a string in onStop and convert; other values get no hint text and no row
     * styling.
     */
    private String voucherState;
    private int loadMode = 1;
    /**
     * Used only to decide the end footer; the requests themselves ask for 20 items.
     */
    private int pageSize = 10;
    private boolean autoRefresh = true;
    /**
     * Reset to 2 by onRefresh and raised only when a load more returns rows, so a failed or empty
     * load more repeats the same page.
     */
    private int nextPage = 2;

    public VoucherPage(Activity activity, String voucherState) {
        super(activity);
        this.voucherState = voucherState;
        // createView, run by the super constructor, has already set recyclerView, which
        // initAdapter needs.
        initAdapter();
    }

    @Override
    public View createView() {
        View formView = LayoutInflater.from(activity).inflate(R.layout.voucher_layout, null);
        recyclerView = formView.findViewById(R.id.recy_voucher);
        refreshLayout = formView.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        return formView;
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new VoucherAdapter(null);
            adapter.openLoadAnimation();
            adapter.setEnableLoadMore(false);
            int spacing = activity.getResources().getDimensionPixelSize(R.dimen._20px2dp);
            recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
            adapter.setOnLoadMoreListener(this);

            WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoad() {
        // Unlike ListPage, a missing network only drops the indicator; the empty view comes from
        // onStop alone.
        if (autoRefresh) {
            refreshLayout.forceRefreshing(true, true);
            if (!Utils.isNetworkAvailable(activity)) {
                refreshLayout.forceRefreshing(false, false);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadMode = 1;
        // A refresh always asks for page 1; nextPage goes back to 2 so load more continues after
        // it.
        WalletApi.getInstance().getVoucher(activity,1, 20, voucherState, listener);
        nextPage = 2;
    }

    @Override
    public void onLoadMoreRequested() {
        loadMode = 2;
        // loadMode 2 makes the reply append rows instead of replacing them.
        WalletApi.getInstance().getVoucher(activity,nextPage, 20, voucherState, listener);
    }

    APIListener<VoucherResp> listener = new APIListener<VoucherResp>() {
        @Override
        public void onStart() {
        }


        @Override
        public void onComplete(VoucherResp data) {
            handleVoucherResp(data);
        }

        @Override
        public void onStop() {
            // Only a refresh completion clears the indicator and autoRefresh.
            if (loadMode == 1) {
                autoRefresh = false;
                // Load more is enabled only after the first refresh completes, so it never runs
                // before page 1 exists.
                adapter.setEnableLoadMore(true);
                refreshLayout.setRefreshing(false);
            }
            // A new empty view is inflated after every request, and its hint text depends on
            // voucherState.
            View emptyView = LayoutInflater.from(activity).inflate(R.layout.voucher_recy_emptyview, (ViewGroup) recyclerView.getParent(), false);
            switch (voucherState) {
                case "0":
                    TextView unusedHint = emptyView.findViewById(R.id.tv_hints);
                    unusedHint.setText(R.string.my_no_voucher);
                    break;
                case "1":
                    TextView usedHint = emptyView.findViewById(R.id.tv_hints);
                    usedHint.setText(R.string.my_not_use_voucher);
                    break;
                case "2":
                    TextView expiredHint = emptyView.findViewById(R.id.tv_hints);
                    expiredHint.setText(R.string.my_not_lose_efficacy);
                    break;
            }
            adapter.setEmptyView(emptyView);
        }

        public void handleVoucherResp(VoucherResp resp) {
            if (loadMode == 1) {
                adapter.setNewData(resp.getCouponList());
            } else {
                // Trace: refresh returns 20 rows; load more asks for page 2 and gets 15, so
                // nextPage becomes 3 and 35 rows show. The next load more gets 0 rows, and since
                // 35 >= 10, loadMoreEnd receives false.
                if (resp.getCouponList().size() > 0) {
                    nextPage ++;
                    adapter.addData(resp.getCouponList());
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(adapter.getData().size() >= pageSize ? false : true);
                }
            }
        }

        @Override
        public void onFail(String msg, String code) {
            // No message is shown; only the indicator or the footer reacts.
            if (loadMode == 1)
                refreshLayout.setRefreshing(false);
            else
                adapter.loadMoreFail();
        }
    };


    /**
     * Binding depends on the item and on voucherState, which is fixed per page, so every row of a
     * page gets the same styling.
     */
    public class VoucherAdapter extends BaseQuickAdapter<VoucherResp.CouponListBean, BaseViewHolder> {

        public VoucherAdapter(List<VoucherResp.CouponListBean> data) {
            super(R.layout.voucher_recy_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoucherResp.CouponListBean item) {
            TextView tv_money = helper.getView(R.id.tv_money);
            TextView tv_currency = helper.getView(R.id.tv_currency);
            CouponsView couponsView = helper.getView(R.id.couponsView);

            tv_money.setText(String.valueOf(item.getCouponMoney()));
            // The term line fills the voucher_term format with the start and end times; the
            // setText calls are chained on the holder.
            helper.setText(R.id.tv_time, activity.getResources().getString(R.string.voucher_term, item.getStartTime(), item.getEndTime())).setText(R.id.tv_source, item.getSourceMethod());
            ImageView label = helper.getView(R.id.label);
            TextView voucherText = helper.getView(R.id.tv_voucher);
            // State "0" hides the label and uses one color set; "1" and "2" show different label
            // drawables but share the same colors.
            if (voucherState.equalsIgnoreCase("0")) {
                label.setVisibility(View.GONE);
                tv_money.setTextColor(recyclerView.getResources().getColor(R.color.c6a50c1));
                tv_currency.setTextColor(recyclerView.getResources().getColor(R.color.c6a50c1));

                voucherText.setTextColor(recyclerView.getResources().getColor(R.color.ceee9ff));

                couponsView.setBottomRectColor(recyclerView.getResources().getColor(R.color.c6a50c1));
            } else if (voucherState.equalsIgnoreCase("1")) {
                label.setVisibility(View.VISIBLE);
                label.setBackgroundResource(R.drawable.voucher_label_use);
                tv_money.setTextColor(recyclerView.getResources().getColor(R.color.cd3d3d3));
                tv_currency.setTextColor(recyclerView.getResources().getColor(R.color.cd3d3d3));
                voucherText.setTextColor(recyclerView.getResources().getColor(R.color.cececec));

                couponsView.setBottomRectColor(recyclerView.getResources().getColor(R.color.cc8c8c8));
            } else if (voucherState.equalsIgnoreCase("2")) {
                label.setVisibility(View.VISIBLE);
                label.setBackgroundResource(R.drawable.voucher_label_invalid);
                tv_money.setTextColor(recyclerView.getResources().getColor(R.color.cd3d3d3));
                tv_currency.setTextColor(recyclerView.getResources().getColor(R.color.cd3d3d3));
                voucherText.setTextColor(recyclerView.getResources().getColor(R.color.cececec));

                couponsView.setBottomRectColor(recyclerView.getResources().getColor(R.color.cc8c8c8));
            }
        }
    }
}
