/*
 * Generic paged list page where T is the response type given to apiListener and K the row type
 * shown by the adapter. createView inflates the list layout, hooks up swipe refresh and builds the
 * adapter. Subclasses implement onRefresh and onLoadMoreRequested, set pageIndex to 1 or 2 and
 * pass apiListener to their request. Its callbacks use pageIndex to pick the refresh or load-more
 * path and hand results to onDataLoaded. Load more stays off until setData delivers the first
 * page.
 */
package com.welsalia.trip.act.my.list;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.common.view.DividerDecoration;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.AutoSwipeRefreshLayout;
import com.talnetor.androidutils.views.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * 列表页基类
 */

public abstract class ListPage<T, K> extends BasePage implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter
        .RequestLoadMoreListener {
    private View pageView;
    private RecyclerView recyclerView;

    public AutoSwipeRefreshLayout refreshLayout;
    public boolean autoRefresh    = true; //自动刷新
    private   int pageSize    = 10; //每页数
    public    int pageIndex     = 1; //1 为刷新，2 为加载更多
    protected ListAdapter adapter; //列表适配器


    public ListPage(Activity activity, int itemLayoutId, int emptylayoutId) {
        super(activity, itemLayoutId, emptylayoutId);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    @Override
    public View createView() {
        pageView = LayoutInflater.from(activity).inflate(R.layout.base_balance_tabpager_recy_layout, null);
        recyclerView = pageView.findViewById(R.id.recy_content);
        refreshLayout = pageView.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        initAdapter(itemLayoutId);
        return pageView;
    }

    @Override
    public void onLoad() {
        // Only loads before the first page-1 request finishes show the indicator, since onStop
        // then clears autoRefresh. Without network the indicator is dropped at once and the empty
        // hook runs.
        if (autoRefresh) {
            refreshLayout.forceRefreshing(true, true);
            if (!Utils.isNetworkAvailable(activity)) {
                refreshLayout.forceRefreshing(false, false);
                onEmpty(emptyLayoutId);
            }
        }
    }

    /**
     * One listener serves every request of the page, so pageIndex must be set before a request is
     * sent and left unchanged until it returns.
     */
    public APIListener<T> apiListener = new APIListener<T>() {
        @Override
        public void onStart() {
            onEmpty(emptyLayoutId);
        }

        @Override
        public void onStop() {
            if (pageIndex == 1) {
                setRefreshing(false);
                setAutoRefresh(false);
            }
            // A fresh empty view is inflated after every request; the parent only supplies layout
            // params, as attachToRoot is false.
            View emptyView = LayoutInflater.from(activity).inflate(emptyLayoutId, (ViewGroup) recyclerView
                    .getParent(), false);
            adapter.setEmptyView(emptyView);
        }

        @Override
        public void onComplete(T data) {
            onDataLoaded(data);
        }

        @Override
        public void onFail(String msg, String code) {
            // A refresh failure only stops the indicator, and a load-more failure puts the footer
            // into its failed state; either way the subclass handles the message.
            if (pageIndex == 1)
                setRefreshing(false);
            else
                loadMoreFail();
            onLoadFail(msg, code);
        }
    };

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public void setData(List<K> data) {
        adapter.setNewData(data);
        // The first data set turns load more on; initAdapter turns it off, so no load-more request
        // can come before a refresh.
        adapter.setEnableLoadMore(true);
    }

    public void addData(List<K> data) {
        adapter.addData(data);
    }

    public void finishLoadMore() {
        adapter.loadMoreComplete();
    }

    public void checkLoadMoreEnd() {
        if (adapter != null)
            adapter.loadMoreEnd(adapter.getData().size() < pageSize);
    }

    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    protected abstract void onLoadFail(String msg, String code);

    protected abstract void convert(BaseViewHolder helper, K item);

    public abstract void onDataLoaded(T data);

    public void onEmpty(int id) {
    }

    /**
     * Forwards row binding to the page's convert, so subclasses supply only the row logic.
     */
    class ListAdapter extends BaseQuickAdapter<K, BaseViewHolder> {
        public ListAdapter(int layoutResId, List<K> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, K item) {
            ListPage.this.convert(helper, item);
        }
    }

    private void initAdapter(int itemLayoutId) {
        // Runs from createView during BasePage construction, so adapter is still null here and the
        // list starts empty.
        if (adapter == null) {
            adapter = new ListAdapter(itemLayoutId, null);
            adapter.openLoadAnimation();
            adapter.setEnableLoadMore(false);
            adapter.setOnLoadMoreListener(this);

            WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new DividerDecoration(activity, LinearLayoutManager
                    .VERTICAL));
            recyclerView.setAdapter(adapter);

            // Forwards plain, child and long clicks to the page hooks, which do nothing unless
            // overridden.
            recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ListPage.this.onItemClick(adapter, view, position);
                }

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    ListPage.this.onItemChildClick(adapter, view, position);
                }

                @Override
                public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    ListPage.this.onItemLongClick(adapter, view, position);
                }
            });
        }
    }
}
