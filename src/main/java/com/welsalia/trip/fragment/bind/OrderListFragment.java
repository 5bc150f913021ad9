package com.welsalia.trip.fragment.bind;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsalia.trip.R;
import com.welsalia.trip.act.my.CashierDeskActivity;
import com.welsalia.trip.act.order.OrderInfoActivity;
import com.welsalia.trip.act.order.ReasonActivity;
import com.welsalia.trip.act.service.EvaluateActivity;
import com.welsalia.trip.act.service.ServiceInfoActivity;
import com.welsalia.trip.adapter.OrderListAdapter;
import com.welsalia.trip.fragment.BaseFragment;
import com.talnetor.androidutils.api.ReserveApi;
import com.talnetor.androidutils.bean.ReserveBean;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.ReserveListResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.HorizontalDividerItemDecoration;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.views.RefreshLayout;

import java.util.ArrayList;

/**
 * Paged list of reservations, filtered by memberType and reserveStatus taken from the fragment
 * arguments.
 */
public class OrderListFragment extends BaseFragment {

	private int memberType, clickedPosition, pageIndex;
	private String reserveStatus;
	private RefreshLayout<ReserveBean> refreshLayout;
	private int pageSize = 10;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read without a check, so instances must come from newInstance.
		Bundle args = getArguments();
		memberType = args.getInt("memberType", 0);
		reserveStatus = args.getString("reserveStatus");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_orderlist, container,
				false);

		refreshLayout = findView(root, R.id.refreshLayout);
		// Starts with no data. The list is filled by the refresh and load-more callbacks.
		refreshLayout.setAdapter(new OrderListAdapter(null), loadMoreListener);
		refreshLayout.setOnRefreshListener(refreshListener);
		refreshLayout.addItemDecoration(new HorizontalDividerItemDecoration(20));
		refreshLayout.setOnItemClickListener(itemClickListener);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests a refresh on every resume, including returns from the screens opened from a
		// row.
		refreshLayout.autoRefresh(true, true);
	}

	public static OrderListFragment newInstance(int memberType,
			String reserveStatus) {
		OrderListFragment orderListFragment = new OrderListFragment();
		Bundle args = new Bundle();
		args.putInt("memberType", memberType);
		args.putString("reserveStatus", reserveStatus);
		orderListFragment.setArguments(args);
		return orderListFragment;
	}

	/**
	 * Changes the filter after creation. A refresh is started only once the view exists; before
	 * that, the new type is used by the next request.
	 */
	public void setMemberType(int memberType) {
		this.memberType = memberType;
		if (refreshLayout != null) {
			refreshLayout.autoRefresh(true, true);
		}
	}

	// 下拉刷新
	private OnRefreshListener refreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pages are 1-based. A refresh restarts at page 1 and replaces the list.
			pageIndex = 1;
			ReserveApi.getInstance().getReserveList(activity, memberType,
					reserveStatus, pageIndex, pageSize, reserveListCallback);
		}
	};
	// 上拉加载
	private com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
		@Override
		public void onLoadMoreRequested() {
			// Pre-increment, so the first load-more after a refresh asks for page 2.
			ReserveApi.getInstance().getReserveList(activity, memberType,
					reserveStatus, ++pageIndex, pageSize, loadMoreCallback);
		}
	};

	private APIListener<ReserveListResp> reserveListCallback = new APIListener<ReserveListResp>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(ReserveListResp t) {
			handleResult(t);
		}

		@Override
		public void onStop() {
			refreshLayout.setRefreshing(false);
		}

		@Override
		public void onFail(String respMsg, String respCode) {
			TipsUtils.showShortSnackbar(refreshLayout,
					respMsg);
		}

		protected void handleResult(ReserveListResp t) {
			ArrayList<ReserveBean> listData = t.getReserveList();
			// A null or empty page still replaces the data so old rows are cleared, and then the
			// empty tip is shown.
			if (listData == null || listData.size() == 0) {
				refreshLayout.setNewData(listData);
				refreshLayout
						.setEmptyTips(getString(R.string.noOrder));
			} else {
				refreshLayout.setNewData(listData);
			}
		}
	};
	private APIListener<ReserveListResp> loadMoreCallback = new APIListener<ReserveListResp>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onFail(String respMsg, String respCode) {
			// The page was not loaded, so a retry asks for it again.
			pageIndex--;
			refreshLayout.loadMoreFail();
		}

		@Override
		public void onComplete(ReserveListResp t) {
			handleResult(t);
		}

		protected void handleResult(ReserveListResp t) {
			// Load-more is completed first. An empty page then ends paging, and a non-empty one is
			// appended.
			refreshLayout.loadMoreComplete();
			ArrayList<ReserveBean> listData = t.getReserveList();
			if (listData == null || listData.size() == 0) {
				refreshLayout.loadMoreEnd();
			} else {
				refreshLayout.addData(listData);
			}
		}
	};

	private com.chad.library.adapter.base.listener.OnItemClickListener itemClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {
		@Override
		public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter,
							   View view, final int position) {
			Intent intent = new Intent(activity, OrderInfoActivity.class);
			intent.putExtra("reserveNo", ((OrderListAdapter) adapter).getData().get(position)
					.getReserveNo());
			startActivity(intent);
		}

		@Override
		public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view,
					 final int position) {
			// Remembered so the callbacks below act on this row when the request returns.
			clickedPosition = position;
			final String reserveNo = ((OrderListAdapter) adapter).getData().get(position)
					.getReserveNo();
			String serverNo = ((OrderListAdapter)adapter).getData().get(position).getServerNo();

			Intent intent;

			switch (view.getId()) {
			case R.id.btn1: // 付款
				intent = new Intent(activity, CashierDeskActivity.class);
				intent.putExtra("reserveNo", reserveNo);
				startActivity(intent);
				break;

			case R.id.btn2: // 取消
			case R.id.btn6: // 取消

				intent = new Intent(activity, ReasonActivity.class);
				intent.putExtra("reserveNo", reserveNo);
				// btn2 sends type "1" and btn6 sends "2".
				intent.putExtra("type", (view.getId() == R.id.btn2) ? "1" : "2");
				startActivity(intent);
				break;

			// Asks for confirmation first. A successful confirmFinishReserve removes the row at
			// clickedPosition.
			case R.id.btn3:
				TipsUtils.dialogTitleAndBtn(activity, getString(R.string.tips),
						getString(R.string.confirmContent),
						getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ReserveApi.getInstance().confirmFinishReserve(activity,
										reserveNo, confirmFinishCallback);
							}
						});
				break;

			case R.id.btn4: // 评价
				intent = new Intent(activity, EvaluateActivity.class);
				intent.putExtra("reserveNo", reserveNo);
				startActivity(intent);
				break;

			case R.id.btn5: // 确认收货
				ReserveApi.getInstance().agreeReserve(activity, reserveNo,
						receiveCallback);
				break;
			case R.id.btn7: // 查看服务

				intent = new Intent(activity, ServiceInfoActivity.class);
				intent.putExtra("serverNo", serverNo);
				startActivity(intent);
				break;

			// The prompt shows the reservation number. A successful delete removes the row.
			case R.id.imageview2: // 删除订单
				TipsUtils.dialogTitleAnd2Btn(activity, getString(R.string.orderDel),
						getString(R.string.isDelOrder) + reserveNo,
						getString(R.string.cancel), null,
						getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ReserveApi.getInstance().deleteReserve(activity,
										reserveNo, deleteCallback);
							}
						});
				break;

			}

		}
	};

	private APIListener<BaseResp> deleteCallback = new APIListener<BaseResp>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onFail(String respMsg, String respCode) {
			TipsUtils.showShortSnackbar(refreshLayout,
					respMsg);
		}

		@Override
		public void onComplete(BaseResp t) {
			handleResult(t);
		}

		protected void handleResult(BaseResp t) {
			// Removes the remembered row and then refreshes that position.
			refreshLayout.getData().remove(clickedPosition);
			refreshLayout.refreshItem(clickedPosition);
		}

	};

	private APIListener<BaseResp> confirmFinishCallback = new APIListener<BaseResp>() {
		@Override
		public void onStart() {

		}

		@Override
		public void onFail(String respMsg, String respCode) {
			TipsUtils.showShortSnackbar(refreshLayout,
					respMsg);
		}

		@Override
		public void onComplete(BaseResp t) {
			handleResult(t);
		}

		protected void handleResult(BaseResp t) {
			refreshLayout.getData().remove(clickedPosition);
			refreshLayout.refreshItem(clickedPosition);
		}
	};
	// 确认收货
	private APIListener<BaseResp> receiveCallback = new APIListener<BaseResp>() {
		@Override
		public void onStart() {

		}

		@Override
		public void onFail(String respMsg, String respCode) {
			TipsUtils.showShortSnackbar(refreshLayout,
					respMsg);
		}

		@Override
		public void onComplete(BaseResp t) {
			handleResult(t);
		}

		protected void handleResult(BaseResp t) {
			// Marks the row received locally as status 1 instead of reloading the list.
			refreshLayout.getData().get(clickedPosition).setReserveStatus(1);
			refreshLayout.refreshItem(clickedPosition);
			TipsUtils.showShortSnackbar(refreshLayout,
					getString(R.string.received));
		}

	};

}
