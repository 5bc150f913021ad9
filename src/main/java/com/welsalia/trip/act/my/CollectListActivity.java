/*
 * Shows the user's favorites as a paged, pull-to-refresh list and opens a service detail page when
 * an item is tapped. initData attaches the adapter and listeners, then autoRefresh triggers the
 * refresh listener, which loads page 1 into firstPageCallback. Scrolling to the end calls
 * loadMoreListener, which requests the next page into loadMoreCallback. pageIndex is the shared
 * page counter for both paths.
 */
package com.welsalia.trip.act.my;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.service.ServiceInfoActivity;
import com.welsalia.trip.adapter.CollectListAdapter;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.bean.FavoriteListBean;
import com.talnetor.androidutils.resp.FavoriteListResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.views.RefreshLayout;

import java.util.ArrayList;

public class CollectListActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    /**
     * Starts at 0, but the refresh listener sets it to 1 before the first request is sent.
     */
    private int pageIndex;
    private int pageSize = 10;

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // The pre-increment asks for the next page, so after page 1 the request is for page 2.
            UserApi.getInstance().getFavoriteList(activity,++pageIndex,pageSize,loadMoreCallback);
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_collectlist);
        setLoadState(1);
        setTitleRes(R.string.collectList);
        
        refreshLayout = findView(R.id.refreshLayout);
    }

    @Override
    protected void initData() {
        refreshLayout.setAdapter(new CollectListAdapter(null),loadMoreListener);

        refreshLayout.setOnRefreshListener(refreshListener);

        refreshLayout.setOnItemClickListener(itemClickListener);

        refreshLayout.autoRefresh(true,true);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            UserApi.getInstance().getFavoriteList(activity,pageIndex,pageSize,firstPageCallback);
        }
    };

    private APIListener firstPageCallback = new APIListener<FavoriteListResp>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
            // Stops the refresh spinner whether the request succeeded or failed.
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onComplete(FavoriteListResp result) {
            handleFirstPage(result);
        }

        @Override
        public void onFail(String desc, String fail) {
            setLoadState(2);
        }
    };

    private void handleFirstPage(FavoriteListResp resp){
        ArrayList<FavoriteListBean> favoriteList = resp.getFavoriteList();
        // A null or empty first page clears the list and shows the no-favorites tip instead.
        if (favoriteList == null || favoriteList.size() == 0) {
            refreshLayout.setNewData(null);
            refreshLayout.setEmptyTips(getString(R.string.noCollect));
        } else {
            refreshLayout.setNewData(favoriteList);
        }
        setLoadState(3);
    }

    private APIListener<FavoriteListResp> loadMoreCallback = new APIListener<FavoriteListResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(FavoriteListResp result) {
            handleLoadMore(result);
        }

        private void handleLoadMore(FavoriteListResp resp){
            // Ends the in-progress load first. An empty page then marks the list as finished so no
            // more loads fire, and a non-empty page is appended.
            refreshLayout.loadMoreComplete();
            ArrayList<FavoriteListBean> favoriteList = resp.getFavoriteList();
            if (favoriteList == null || favoriteList.size() == 0) {
                refreshLayout.loadMoreEnd();
            } else {
                refreshLayout.addData(favoriteList);
            }
        }

        @Override
        public void onFail(String desc, String fail) {
            // Rolls the counter back so the next attempt asks for the same page; a failed page 3
            // returns it to 2, and the retry increments it back to 3.
            pageIndex--;
            refreshLayout.loadMoreFail();
        }
    };

    private SimpleClickListener itemClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent serviceInfoIntent = new Intent(activity,ServiceInfoActivity.class);
            // The tapped favorite's number is sent as "serverNo", looked up by position in the
            // adapter's current data.
            serviceInfoIntent.putExtra("serverNo",((CollectListAdapter) adapter).getData().get(position).getFavoriteNo());
            startActivity(serviceInfoIntent);
        }
    };
}
