/*
 * Shows a paged list of invite rebates in a RefreshLayout with a header row, and lets the user
 * open the profile of the account behind a row. A refresh requests page 1 and a load-more requests
 * nextPage, ten items each. Both use rebateListListener, which checks pageType to decide whether
 * to replace the rows or append to them. loadData starts the first refresh. When nothing is
 * listed, the empty view's button opens the share dialog of the host, which must be
 * InviteListActivity.
 */
package com.welsalia.trip.fragment.bind;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.my.InviteListActivity;
import com.welsalia.trip.act.my.PersonInfoActivity;
import com.welsalia.trip.adapter2.InviteRebateAdapter;
import com.welsalia.trip.fragment.BaseFragment;
import com.talnetor.androidutils.api.InviteApi;
import com.talnetor.androidutils.resp.InviteRebateResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.views.RefreshLayout;

import java.util.List;

public class InviteRebateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {

    private RefreshLayout refreshLayout;
    private InviteRebateAdapter adapter;
    private View emptyView;//空视图
    /**
     * 1 while a refresh is pending, 2 for a load-more. It is read when the response arrives.
     */
    private int pageType = 1;
    /**
     * The page the next load-more asks for. It starts at 2 because a refresh always fetches page
     * 1.
     */
    private int nextPage = 2;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = View.inflate(activity, R.layout.fragment_invite_rebate, null);
        refreshLayout = findView(root, R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);

        adapter = new InviteRebateAdapter(null);
        View headView = LayoutInflater.from(activity).inflate(R.layout.head_invite_line, null);

        // The header is added before the adapter is handed to the refresh layout.
        adapter.addHeaderView(headView);
        refreshLayout.setAdapter(adapter, this);

        // Inflated against the list's parent only for its layout params, and not attached here;
        // onStop later hands it to the adapter.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.recy_emptyview, (ViewGroup) refreshLayout.getParent(), false);
        TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
        TextView btn_see = emptyView.findViewById(R.id.btn_see);
        tv_empty.setText(R.string.invite_rebate_list_empty);
        tv_empty.setTextColor(getResources().getColor(R.color.cffffff));

        btn_see.setOnClickListener(this);
        btn_see.setText(R.string.click_share);
        btn_see.setVisibility(View.VISIBLE);

        refreshLayout.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter quickAdapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter quickAdapter, View view, final int position) {
                // Only avatar clicks are handled; they open the profile of that row's account.
                final InviteRebateResp.cashbackListBase cashbackListBase = ((InviteRebateAdapter) quickAdapter).getData().get(position);
                switch (view.getId()) {
                    case R.id.siv_icon:
                        Intent intent = new Intent(activity, PersonInfoActivity.class);
                        intent.putExtra("accountNo", cashbackListBase.getAccountNo());
                        startActivity(intent);
                        break;
                }
            }
        });


        return root;
    }

    @Override
    public void loadData() {
        refreshLayout.autoRefresh(true, true);
    }

    @Override
    public void onRefresh() {
        pageType = 1;
        // Always requests page 1 with a size of 10; handleRebateList then resets nextPage to 2.
        InviteApi.getInstance().getInviteRebate(activity, 1, 10, rebateListListener);
    }

    @Override
    public void onLoadMoreRequested() {
        pageType = 2;
        // For example, after a refresh the first load-more asks for page 2. If it returns rows,
        // nextPage becomes 3; if it fails, nextPage stays 2, so the next attempt asks for the same
        // page again.
        InviteApi.getInstance().getInviteRebate(activity, nextPage, 10, rebateListListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_see:
                ((InviteListActivity) getActivity()).showShareDialog();
                break;
        }
    }


    //邀请返利

    APIListener<InviteRebateResp> rebateListListener = new APIListener<InviteRebateResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(InviteRebateResp inviteRebateResp) {
            handleRebateList(inviteRebateResp);
        }

        @Override
        public void onFail(String msg, String code) {
            // Only the refresh spinner or the load-more footer is reset; the rows already shown
            // stay.
            if (pageType == 1) {
                refreshLayout.setRefreshing(false);
            } else {
                refreshLayout.loadMoreFail();
            }
        }

        @Override
        public void onStop() {
            // The empty view is passed to the adapter only when adapter.getEmptyViewCount() is at
            // most zero.
            if (emptyView != null && adapter.getEmptyViewCount() <= 0) {
                adapter.setEmptyView(emptyView);
            }
        }

        // A refresh replaces all rows, even with an empty list. A load-more that returns an empty
        // page ends paging through loadMoreEnd and leaves nextPage unchanged. A non-empty page is
        // appended and nextPage moves forward.
        private void handleRebateList(InviteRebateResp inviteRebateResp) {
            if (pageType == 1) {
                refreshLayout.setNewData(inviteRebateResp.getCashbackList());
                nextPage = 2;
                refreshLayout.setRefreshing(false);
            } else {
                List<InviteRebateResp.cashbackListBase> cashbackListBases = inviteRebateResp.getCashbackList();
                if (cashbackListBases.size() <= 0) {
                    refreshLayout.loadMoreEnd();
                } else {
                    refreshLayout.addData(cashbackListBases);
                    refreshLayout.loadMoreComplete();
                    nextPage++;
                }
            }
        }
    };
}
