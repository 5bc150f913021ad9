/*
 * Lists the members who liked an account, 10 at a time from UserApi.getLikeList, with
 * pull-to-refresh and load-more on a RefreshLayout. initData reads the accountNo extra, wires the
 * adapter and listeners, then starts an automatic refresh. Refreshes replace the rows through
 * refreshCallback, and load-mores append them through loadMoreCallback. Both requests send the
 * same fixed "1". Tapping a child view in a row opens PersonInfoActivity for that member's account
 * number.
 */
package com.welsalia.trip.act.my;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.welsalia.trip.R;
import com.welsalia.trip.adapter.LikeListAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.bean.MemberInfoBean;
import com.talnetor.androidutils.resp.LikeListResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.HorizontalDividerItemDecoration;
import com.talnetor.androidutils.views.RefreshLayout;

import java.util.ArrayList;

/**
 * 喜欢（多人）
 */
public class LikeListActivity extends BaseActivity {

	private RefreshLayout refreshLayout;
	private String accountNo;
	/**
	 * page starts at 0, and every refresh sets it to 1. Each load more increments it before
	 * sending, and a failed load more steps it back. Example: a refresh asks for page 1, then two
	 * load-mores ask for pages 2 and 3, 10 items each.
	 */
	private int pageSize = 10, page;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_likelist);
		setLoadState(1);
		setTitleRes(R.string.likeList);
		
		refreshLayout = findView(R.id.refreshlayout);
	}

	@Override
	protected void initData() {
		// getStringExtra gives null when the extra is absent, and that value then goes unchanged
		// into every request.
		accountNo = getIntent().getStringExtra("accountNo");
		
		// The adapter starts with no data; the first rows come from refreshCallback.
		refreshLayout.setAdapter(new LikeListAdapter(null), loadMoreListener);
		refreshLayout.setOnRefreshListener(refreshListener);
		
		refreshLayout.setOnItemClickListener(itemClickListener);
		refreshLayout.addItemDecoration(new HorizontalDividerItemDecoration(1));
		// The first load runs through the refresh listener, so page is set to 1 before any
		// request.
		refreshLayout.autoRefresh(true, true);
	}

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			page = 1;
			UserApi.getInstance().getLikeList(activity, accountNo, "1", page, pageSize, refreshCallback);
		}
		
	};
	
	private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {

		@Override
		public void onLoadMoreRequested() {
			UserApi.getInstance().getLikeList(activity, accountNo, "1", ++page, pageSize, loadMoreCallback);
		}
		
	};
	
	
	/**
	 * Typed as SimpleClickListener but built as OnItemChildClickListener, so it fires for clicks
	 * on views inside a row. position indexes the adapter's current data list.
	 */
	private SimpleClickListener itemClickListener = new com.chad.library.adapter.base.listener.OnItemChildClickListener() {

		@Override
		public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
			Intent intent = new Intent(activity, PersonInfoActivity.class);
			intent.putExtra("accountNo", ((LikeListAdapter) adapter).getData().get(position).getAccountNo());
			startActivity(intent);
		}
	};
	
	
	private APIListener<LikeListResp> refreshCallback = new APIListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(Object obj) {
			LikeListResp likeListResp = (LikeListResp) obj;
			handleRefresh(likeListResp);
		}

		private void handleRefresh(LikeListResp likeListResp) {
			ArrayList<MemberInfoBean> memberInfoList = likeListResp.getMemberInfoList();
			// A null or empty first page drops the rows shown before and shows the no-like tip.
			if (memberInfoList == null || memberInfoList.size() == 0) {
				refreshLayout.setNewData(null);
				refreshLayout.setEmptyTips(getString(R.string.noLike));
			} else {
				// A non-empty first page replaces all earlier rows, so rows loaded before the
				// refresh are dropped.
				refreshLayout.setNewData(likeListResp.getMemberInfoList());
			}
			
			// State 3 is set whether or not the list is empty; onStop separately stops the refresh
			// spinner.
			setLoadState(3);
		}

		@Override
		public void onFail(String msg, String code) {
			// A failed refresh sets load state 2 and leaves page at 1.
			setLoadState(2);
		}

		@Override
		public void onStop() {
			refreshLayout.setRefreshing(false);
		}
		
	};
	
	private APIListener<LikeListResp> loadMoreCallback = new APIListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(Object obj) {
			LikeListResp likeListResp = (LikeListResp) obj;
			handleLoadMore(likeListResp);
		}

		private void handleLoadMore(LikeListResp likeListResp) {
			// The load-more indicator is closed before the empty check. An empty reply then marks
			// the end: if page 3 comes back empty, loadMoreEnd runs and page stays 3.
			refreshLayout.loadMoreComplete();//加载结束
			
			
			ArrayList<MemberInfoBean> memberInfoList = likeListResp.getMemberInfoList();
			if (memberInfoList == null || memberInfoList.size() == 0) {
				refreshLayout.loadMoreEnd();//无更多
			} else {
				refreshLayout.addData(likeListResp.getMemberInfoList());
			}
		}

		@Override
		public void onFail(String msg, String code) {
			// Retrying repeats the same page: a failed page 3 drops page to 2, and the next ++page
			// asks for 3 again.
			page--;
			refreshLayout.loadMoreFail();//加载失败
		}
	};

}
