/*
 * Shows the member's invite count and cashback total from InviteApi, and sends taps to the invite
 * list, the rule page or a share popup. initView builds the views and sets load state 1. initData
 * then attaches the click listener and starts loadPrizeInfo. Success fills the two text views and
 * sets state 3; failure shows the server message and sets state 2, and onRetry then repeats the
 * same request. Both the invite button and the toolbar menu go through showShareDialog, which asks
 * InviteApi for share content and opens the shared SharePopupWindow at the bottom of the window.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.views.SharePopupWindow;
import com.talnetor.androidutils.api.InviteApi;
import com.talnetor.androidutils.resp.InvitePrizeInfoResp;
import com.talnetor.androidutils.resp.ShareInfoResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;

/**
 * 描述：邀请好友
 */
public class InvitationActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener {
    private TextView numberText;
    private TextView moneyText;
    private RelativeLayout numberLayout;
    private RelativeLayout moneyLayout;
    private Button invitationButton;
    private TextView ruleText;

    /**
     * Opens this screen from any Context with no extras, since nothing here reads the intent.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, InvitationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_invitation);
        // Load state 1 stays until the prize request answers, which sets 3 on success or 2 on
        // failure.
        setLoadState(1);
        numberText = findView(R.id.tv_number);
        moneyText = findView(R.id.tv_money);
        numberLayout = findView(R.id.rl_number);
        moneyLayout = findView(R.id.rl_money);
        invitationButton = findView(R.id.btn_invitation);
        ruleText = findView(R.id.tv_rule);
        // This activity, which implements Toolbar.OnMenuItemClickListener, is handed to
        // setupToolbar with the invite title, so the menu inflated in onCreateOptionsMenu reaches
        // onMenuItemClick.
        setupToolbar(getString(R.string.invite), this, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_invitation, menu);
        // Returning true is what makes Android show the inflated menu.
        return true;
    }

    @Override
    public void initData() {
        // Listeners go on before the request starts, so the rows, button and rule link respond
        // even while the prize info is loading or after it fails.
        invitationButton.setOnClickListener(this);
        numberLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        loadPrizeInfo();
    }

    @Override
    protected void onRetry() {
        // Repeats the request from initData; its listener sets the load state again on either
        // outcome.
        loadPrizeInfo();
    }

    private void loadPrizeInfo() {
        InviteApi.getInstance().getInvitePrizeInfo(activity, new APIListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(Object obj) {
                // The listener receives Object, so this cast relies on getInvitePrizeInfo
                // delivering an InvitePrizeInfoResp.
                InvitePrizeInfoResp resp = (InvitePrizeInfoResp) obj;
                handlePrizeInfo(resp);
            }

            private void handlePrizeInfo(InvitePrizeInfoResp resp) {
                showPrizeInfo(resp);
                // The values are filled in before state 3 is set, so the content appears with its
                // numbers already in place.
                setLoadState(3);
            }

            @Override
            public void onStop() {
                showLoading(false, false);
            }

            @Override
            public void onFail(String msg, String code) {
                // The snackbar uses invitationButton only as its anchor view and shows the
                // server's message text.
                TipsUtils.showShortSnackbar(invitationButton, msg);
                setLoadState(2);
            }
        });
    }

    private void showPrizeInfo(InvitePrizeInfoResp resp) {
        // Both values are shown exactly as the response gives them, with no formatting.
        numberText.setText(resp.getInviteNumber());
        moneyText.setText(resp.getCashbackAmount());
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_number:
                //邀请人数
                intent = new Intent(activity, InviteListActivity.class);
                // Both rows open InviteListActivity; isRebate false keeps its first tab and true
                // moves it to the second.
                intent.putExtra("isRebate", false);
                startActivity(intent);
                break;
            case R.id.rl_money:
                //获得返利
                intent = new Intent(activity, InviteListActivity.class);
                intent.putExtra("isRebate", true);
                startActivity(intent);
                break;
            case R.id.btn_invitation:
                //邀请好友
                showShareDialog();
                break;
            case R.id.tv_rule:
                //邀请好友返现规则
                intent = new Intent(this, AboutWebViewActivity.class);
                intent.putExtra("title", getString(R.string.rebate_rule));
                intent.putExtra("url", "http://mobile.trip.example/help/incomingRule.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item is not checked, so every menu item opens the share dialog; true marks the click
        // as handled.
        showShareDialog();
        return true;
    }

    private void showShareDialog() {
        // Sends the fixed "3", the current locale's language code and null. onFail is empty, so a
        // failed request leaves the screen unchanged.
        InviteApi.getInstance().getShareInfo(activity, "3",
                getCurrentLocale().getLanguage(), null, new APIListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Object obj) {
                        ShareInfoResp resp = (ShareInfoResp)obj;
                        handleShareInfo(resp);
                    }

                    private void handleShareInfo(ShareInfoResp resp) {
                        // The popup is a shared instance, so the content is set fresh on each call
                        // before it is shown at the bottom of the decor view with zero offset.
                        SharePopupWindow.getInstance().setShareContent(resp.getShareTitle(),
                                resp.getShareContent(), resp.getShareImgUrl(), resp.getShareUrl()).showAtLocation(getWindow()
                                .getDecorView(), Gravity.BOTTOM, 0, 0);
                    }

                    @Override
                    public void onFail(String failMsg, String failed) {

                    }
                });

    }

}
