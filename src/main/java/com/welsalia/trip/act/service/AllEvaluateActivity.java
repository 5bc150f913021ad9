/*
 * Shows a paged list of comments for the service whose number arrives in the "serverNo" intent
 * extra. initData wires the adapter and both listeners, then starts a refresh. A refresh always
 * loads page 1 and replaces the whole list, while load-more asks for the next page and appends it.
 * currentPage is the shared page cursor: refresh resets it to 1, load-more raises it before each
 * request and lowers it again when that request fails.
 */
package com.welsalia.trip.act.service;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welsalia.trip.R;
import com.welsalia.trip.adapter.ServerCommentAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.api.ServerApi;
import com.talnetor.androidutils.bean.ServerCommentBean;
import com.talnetor.androidutils.resp.ServerCommentListResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.views.RefreshLayout;

import java.util.ArrayList;

/**
 * Function: 服务评价列表
 */
public class AllEvaluateActivity extends BaseActivity {

    /**
     * Rows asked for per request; sent unchanged with every page call, both on refresh and on
     * load-more.
     */
    private int pageSize = 10;
    private int currentPage;
    private String serverNo;
    private RefreshLayout refreshLayout;

    @Override
    public void initView() {

        setContentView(R.layout.activity_allevaluate);

        setLoadState(1);

        setToolbarTitle(getString(R.string.title_allEvaluate));

        refreshLayout = findView(R.id.refreshLayout);
    }

    @Override
    protected void initData() {

        serverNo = getIntent().getStringExtra("serverNo");

        // The adapter starts with no rows; rows arrive only through the two callbacks below.
        refreshLayout.setAdapter(new ServerCommentAdapter(null), loadMoreListener);

        refreshLayout.setOnRefreshListener(refreshListener);

        refreshLayout.autoRefresh(true, true);
    }

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Pre-increment: after a refresh leaves currentPage at 1, the first load-more asks for
            // page 2 and the next for page 3.
            ServerApi.getInstance().getServerCommentList(activity, ++currentPage, pageSize, serverNo, loadMoreCallback);
        }
    };

    /**
     * 刷新监听
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // Reset before the call, so a later load-more continues from page 2 whatever page had
            // been reached before.
            currentPage = 1;
            ServerApi.getInstance().getServerCommentList(activity, currentPage, pageSize, serverNo, refreshCallback);
        }

    };

    /**
     * 刷新回调
     */
    private APIListener<ServerCommentListResp> refreshCallback = new APIListener<ServerCommentListResp>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(ServerCommentListResp data) {
            handleSuccess(data);
        }

        private void handleSuccess(ServerCommentListResp result) {
            // Replaces every row, so a pull-to-refresh drops all pages loaded earlier.
            refreshLayout.setNewData(result.getServerCommentList());
            setLoadState(3);
        }

        @Override
        public void onFail(String message, String code) {
            setLoadState(2);
        }

        @Override
        public void onStop() {
            // The spinner is hidden here rather than in onComplete or onFail, so it is cleared on
            // both outcomes.
            refreshLayout.setRefreshing(false);
        }

    };

    /**
     * 加载更多回调
     */
    private APIListener<ServerCommentListResp> loadMoreCallback = new APIListener<ServerCommentListResp>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(ServerCommentListResp data) {
            handleSuccess(data);
        }

        private void handleSuccess(ServerCommentListResp result) {
            // The loading state is ended first, so it is cleared even when the page turns out to
            // be empty.
            refreshLayout.loadMoreComplete();

            ArrayList<ServerCommentBean> comments = result.getServerCommentList();

            // A null or empty page means there are no more rows: loadMoreEnd marks the list as
            // ended and nothing is appended. currentPage keeps the number of the empty page.
            if (comments == null || comments.size() == 0) {
                refreshLayout.loadMoreEnd();
                return;
            }

            refreshLayout.addData(comments);
        }

        @Override
        public void onFail(String message, String code) {
            // Rows already shown stay in the list. The page goes back, so a retry asks for the
            // page that failed.
            currentPage--;
            refreshLayout.loadMoreFail();
        }

    };

}
