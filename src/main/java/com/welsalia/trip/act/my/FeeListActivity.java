/*
 * Shows a paged list of reward records with pull-to-refresh and load-more. initData installs the
 * adapter and listeners, then starts an automatic refresh. A refresh requests page 1 through
 * firstPageCallback and replaces the list; load-more requests the next page through
 * loadMoreCallback and appends to it. Both share the page counter. Tapping a row opens
 * ServiceInfoActivity with that record's serverNo.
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
import com.welsalia.trip.adapter3.RewardAdapter;
import com.talnetor.androidutils.api.ServerApi;
import com.talnetor.androidutils.bean.RewardBean;
import com.talnetor.androidutils.resp.RewardListResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.views.RefreshLayout;

import java.util.ArrayList;

public class FeeListActivity extends BaseActivity{
    private RefreshLayout refreshLayout;
    /**
     * page starts at 0 and is reset to 1 on every refresh before any load-more runs.
     */
    private int pageSize = 10,page;

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // page is incremented before the request, so after a refresh the load-more requests
            // are pages 2, 3 and so on. A failed request steps it back, so a retry asks again.
            ServerApi.getInstance().getRewardList(activity,++page,pageSize,loadMoreCallback);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page=1;
            ServerApi.getInstance().getRewardList(activity,page,pageSize,firstPageCallback);
        }
    };

    private SimpleClickListener itemClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(activity,ServiceInfoActivity.class);
            // The adapter's data list is indexed by the clicked position to get the record's
            // serverNo.
            intent.putExtra("serverNo",((RewardBean)((RewardAdapter)adapter).getData().get(position)).getServerNo());
            startActivity(intent);
        }
    };

    private APIListener<RewardListResp> firstPageCallback = new APIListener<RewardListResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(RewardListResp result) {
            showRewards(result);
        }

        public void showRewards(RewardListResp result){
            ArrayList<RewardBean> rewardBeans = result.getRewardList();
            // An empty first page shows the no-records tip instead of data. setLoadState(3)
            // follows either way, while a failure calls setLoadState(2) in its place.
            if (rewardBeans==null || rewardBeans.size()==0){
                refreshLayout.setEmptyTips(getString(R.string.noFeeLog));
            }else{
                refreshLayout.setNewData(rewardBeans);
            }
            setLoadState(3);
        }

        @Override
        public void onFail(String msg, String code) {
            setLoadState(2);
        }

        @Override
        public void onStop() {
            // Stops the refresh spinner after both success and failure.
            refreshLayout.setRefreshing(false);
        }
    };

    private APIListener<RewardListResp> loadMoreCallback = new APIListener<RewardListResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(RewardListResp result) {
            appendRewards(result);
        }

        @Override
        public void onFail(String msg, String code) {
            page--;
            refreshLayout.loadMoreFail();
        }

        public void appendRewards(RewardListResp result){
            // Load-more is marked complete first. An empty page then calls loadMoreEnd instead of
            // adding data.
            refreshLayout.loadMoreComplete();
            ArrayList<RewardBean> rewardBeans = result.getRewardList();
            if (rewardBeans==null || rewardBeans.size()==0){
                refreshLayout.loadMoreEnd();
            }else{
                refreshLayout.addData(rewardBeans);
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_feelist);
        setLoadState(1);
        setTitleRes(R.string.feelist);
        refreshLayout = findView(R.id.refreshlayout);
    }

    @Override
    protected void initData() {
        refreshLayout.setAdapter(new RewardAdapter(null),loadMoreListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnItemClickListener(itemClickListener);
        // Starts the first page 1 request without a manual pull.
        refreshLayout.autoRefresh(true,true);
    }
}
