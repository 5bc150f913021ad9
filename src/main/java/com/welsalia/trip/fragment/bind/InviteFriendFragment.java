/*
 * Shows a paged list of invited friends in a RefreshLayout with a header row, and lets the user
 * open a friend's profile or follow them. A pull to refresh requests page 1 and a load-more
 * requests nextPage, ten items each. Both use friendListListener, which checks pageType to decide
 * whether to replace the list or append to it. loadData starts the first refresh. The host must be
 * InviteListActivity, because the empty view's button calls its showShareDialog.
 */
package com.welsalia.trip.fragment.bind;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.my.InviteListActivity;
import com.welsalia.trip.act.my.PersonInfoActivity;
import com.welsalia.trip.adapter2.InviteFriendAdapter;
import com.welsalia.trip.fragment.BaseFragment;
import com.talnetor.androidutils.api.InviteApi;
import com.talnetor.androidutils.api.PersonalDetailsApi;
import com.talnetor.androidutils.resp.InviteFriendResp;
import com.talnetor.androidutils.resp.PersonalDetailsAddConcernResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.PromptUtils;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.views.RefreshLayout;

import java.util.List;

public class InviteFriendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {

    private RefreshLayout refreshLayout;
    private InviteFriendAdapter adapter;
    private View emptyView;//空视图
    /**
     * 1 while a refresh is pending, 2 for a load-more. It is read when the response arrives, not
     * when the request is sent.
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
        View root = View.inflate(activity, R.layout.fragment_invite_friend, null);

        refreshLayout = findView(root, R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        // Starts with no data; rows arrive through setNewData after the first refresh.
        adapter = new InviteFriendAdapter(null);
        refreshLayout.setAdapter(adapter, this);

        View headView = LayoutInflater.from(activity).inflate(R.layout.head_invite_line, null);

        adapter.addHeaderView(headView);

        // Inflated against the list's parent only for layout params, and not attached here. onStop
        // hands it to the refresh layout only when adapter.getEmptyViewCount() is at most zero.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.recy_emptyview, (ViewGroup) refreshLayout.getParent(), false);
        TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
        Button btn_see = emptyView.findViewById(R.id.btn_see);
        tv_empty.setText(R.string.invite_friend_list_empty);
        tv_empty.setTextColor(getResources().getColor(R.color.cffffff));
        btn_see.setOnClickListener(this);
        btn_see.setText(R.string.click_share);
        btn_see.setVisibility(View.VISIBLE);
        refreshLayout.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter quickAdapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(final com.chad.library.adapter.base.BaseQuickAdapter quickAdapter, View view, final int position) {
                // The clicked row's data object is captured as final so that the follow callback
                // can update it later.
                final InviteFriendResp.InviteListBase inviteListBase = ((InviteFriendAdapter) quickAdapter).getData().get(position);
                switch (view.getId()) {
                    case R.id.siv_icon:
                        Intent intent = new Intent(activity, PersonInfoActivity.class);
                        intent.putExtra("accountNo", inviteListBase.getAccountNo());
                        startActivity(intent);
                        break;
                    case R.id.ll_follow:
                        // Following needs a logged-in user; otherwise the login screen opens and
                        // no request is sent.
                        if (!PrefUtils.getIsLogin()) {
                            PromptUtils.goLogin(activity, false);
                            return;
                        }
                        PersonalDetailsApi.getInstance().addConcern(activity, inviteListBase.getAccountNo(),

                            new APIListener<PersonalDetailsAddConcernResp>() {

                                @Override
                                public void onComplete(PersonalDetailsAddConcernResp o) {
                                    handleFollowResult(o);
                                }

                                @Override
                                public void onStart() {
                                    // A loading indicator covers the request from onStart to
                                    // onStop.
                                    activity.showLoading(true, true);
                                }

                                @Override
                                public void onStop() {
                                    activity.showLoading(false, true);
                                }

                                @Override
                                public void onFail(String msg, String code) {
                                    TipsUtils.showShortSnackbar(refreshLayout, msg);
                                }

                                // The new status is written into the row object and only that row
                                // is redrawn; it stands below the list's header.
                                private void handleFollowResult(PersonalDetailsAddConcernResp o) {
                                    inviteListBase.setConcernStatus(o.getConcernStatus());
                                    quickAdapter.notifyItemChanged(position + quickAdapter.getHeaderLayoutCount());
                                }
                            });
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
        // Always requests page 1 with a size of 10; handleFriendList then resets nextPage to 2.
        InviteApi.getInstance().getInviteFriends(activity, 1, 10, friendListListener);
    }

    @Override
    public void onLoadMoreRequested() {
        pageType = 2;
        // For example, after a refresh the first load-more asks for page 2. If it returns rows,
        // nextPage becomes 3; if it fails, nextPage stays 2, so the next attempt asks for the same
        // page again.
        InviteApi.getInstance().getInviteFriends(activity, nextPage, 10, friendListListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_see:
                ((InviteListActivity) getActivity()).showShareDialog();
                break;
        }
    }

    //邀请好友

    APIListener<InviteFriendResp> friendListListener = new APIListener<InviteFriendResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(InviteFriendResp inviteFriendResp) {
            handleFriendList(inviteFriendResp);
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
            if (emptyView != null && adapter.getEmptyViewCount() <= 0) {
                refreshLayout.setEmptyView(emptyView);
            }
        }

        // A refresh replaces all rows, even with an empty list. A load-more that returns an empty
        // page ends paging through loadMoreEnd and leaves nextPage unchanged. A non-empty page is
        // appended and nextPage moves forward.
        private void handleFriendList(InviteFriendResp inviteFriendResp) {
            if (pageType == 1) {
                refreshLayout.setNewData(inviteFriendResp.getInviteList());
                nextPage = 2;
                refreshLayout.setRefreshing(false);
            } else {
                List<InviteFriendResp.InviteListBase> inviteLists = inviteFriendResp.getInviteList();
                if (inviteLists.size() <= 0) {
                    refreshLayout.loadMoreEnd();
                } else {
                    refreshLayout.addData(inviteLists);
                    refreshLayout.loadMoreComplete();
                    nextPage++;
                }
            }
        }
    };

}
