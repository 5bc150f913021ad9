/*
 * Shows a paged list of services from ServerApi with pull-to-refresh and load-more; each row opens
 * its detail screen. A refresh requests page 1 and replaces the rows through refreshCallback. A
 * load-more requests the next page and appends it through loadMoreCallback, and the two share the
 * page counter. A tap starts ServiceInfoActivity with the row's serverNo, and the toolbar menu
 * opens PublishActivity. Every request passes the fixed filter "3" and leaves the other filters
 * null.
 */
package com.welsalia.trip.act.my;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.welsalia.trip.R;
import com.welsalia.trip.adapter.ServerListAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.publish.PublishActivity;
import com.welsalia.trip.act.service.ServiceInfoActivity;
import com.talnetor.androidutils.api.ServerApi;
import com.talnetor.androidutils.bean.ServerListBean;
import com.talnetor.androidutils.resp.ServerListResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.views.RefreshLayout;

import java.util.ArrayList;

/**
 * 供应清单
 */
public class ServiceListActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    private RefreshLayout refreshLayout;
    /**
     * Pages count from 1. Refresh resets page to 1, and each load-more increments it before
     * requesting, so the first load-more asks for page 2. A failed load-more steps it back.
     */
    private int page;
    /**
     * Number of rows asked for in each request, on refresh and load-more alike.
     */
    private int pageSize = 10;

    /**
     * Handed to the adapter in initData; it fires when the list is scrolled to its end.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            page++;
            ServerApi.getInstance().getServerList(activity, page, pageSize, null, null, null, "3", null, loadMoreCallback);
        }
    };
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            // Resetting page here lets a later load-more continue from page 2.
            ServerApi.getInstance().getServerList(activity, page, pageSize, null, null, null, "3", null, refreshCallback);
        }
    };
    private SimpleClickListener itemClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(activity, ServiceInfoActivity.class);
            // Casts to ServerListAdapter to get typed beans. The adapter is the one set up in
            // initData.
            ServerListBean bean = ((ServerListAdapter) adapter).getData().get(position);
            intent.putExtra("serverNo", bean.getServerNo());
            startActivity(intent);
        }
    };

    /**
     * 下拉刷新回调
     */
    private APIListener<ServerListResp> refreshCallback = new APIListener<ServerListResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onFail(String msg, String code) {
            // On failure the rows already shown stay in place; only the load state changes.
            setLoadState(2);
        }

        @Override
        public void onComplete(ServerListResp respModel) {
            handleServerList(respModel);
        }

        public void handleServerList(ServerListResp respModel) {
            ArrayList<ServerListBean> serverList = respModel.getServerList();
            // An empty or null first page drops the rows shown before and sets the empty tip.
            if (serverList == null || serverList.size() == 0) {
                refreshLayout.setNewData(null);
                refreshLayout.setEmptyTips(getString(R.string.noService));
            } else {
                refreshLayout.setNewData(serverList);
            }
            setLoadState(3);
        }

    };

    /**
     * 上拉加载回调
     */
    private APIListener<ServerListResp> loadMoreCallback = new APIListener<ServerListResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFail(String msg, String code) {
            page--;
            refreshLayout.loadMoreFail();
        }

        @Override
        public void onComplete(ServerListResp respModel) {
            appendServerList(respModel);
        }

        public void appendServerList(ServerListResp respModel) {
            // Marks the pending load-more as done before deciding whether more pages exist.
            refreshLayout.loadMoreComplete();
            ArrayList<ServerListBean> serverList = respModel.getServerList();
            // An empty page ends paging. With 25 services, pages 1 and 2 bring 10 each and page 3
            // brings 5, which is appended. The empty page 4 then calls loadMoreEnd, so the adapter
            // stops asking for more.
            if (serverList == null || serverList.size() == 0) {
                refreshLayout.loadMoreEnd();
            } else {
                refreshLayout.addData(serverList);
            }
        }
    };


    @Override
    public void initView() {
        setContentView(R.layout.activity_collectlist);
        setLoadState(1);
        setupToolbar(getString(R.string.serviceList), this, null);
        refreshLayout = findView(R.id.refreshLayout);
    }

    @Override
    protected void initData() {
        ServerListAdapter adapter = new ServerListAdapter(null);
        // Registers loadMoreListener with the adapter. The lines below wire up the refresh and tap
        // listeners before the refreshing state is switched on.
        refreshLayout.setAdapter(adapter, loadMoreListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnItemClickListener(itemClickListener);
        refreshLayout.setRefreshState(true, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_service_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Registered through setupToolbar in initView. Any menu item opens the publish screen,
        // since the item is never checked.
        startActivity(new Intent(activity, PublishActivity.class));
        return true;
    }
}
