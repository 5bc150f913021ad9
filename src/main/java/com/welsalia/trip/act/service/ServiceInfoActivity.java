/*
 * Shows one service's detail screen, loaded from the server by the serverNo given in the starting
 * intent, with actions that differ for the service's owner and for other users. initData wires the
 * click listeners and requests the detail, detailCallback stores the response in serverDetail, and
 * bindServerDetail fills the views and builds the popup entries in popModels. Later actions
 * (favorite, share, delete, shelf toggle) call the API, and their callbacks update serverDetail
 * and the views in place. A voice description plays through MediaPlayerManager, with playState
 * shared by the voice click handler, its completion and error listeners, and onPause.
 */
package com.welsalia.trip.act.service;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.message.ChatActivity;
import com.welsalia.trip.act.my.PersonInfoActivity;
import com.welsalia.trip.act.publish.PlayVideoActivity;
import com.welsalia.trip.act.publish.PublishActivity;
import com.welsalia.trip.adapter.PhotoPagerAdapter;
import com.welsalia.trip.common.view.MoreMenuPopup;
import com.welsalia.trip.model.service.ServiceInfoPopModel;
import com.welsalia.trip.views.AsyncRoundedImageView;
import com.welsalia.trip.views.CommentAdapter;
import com.welsalia.trip.views.ServiceInfoEvaluateList;
import com.welsalia.trip.views.SharePopupWindow;
import com.talnetor.androidutils.api.BaseApi;
import com.talnetor.androidutils.api.InviteApi;
import com.talnetor.androidutils.api.ServerApi;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.ServerDetailResp;
import com.talnetor.androidutils.resp.ServerShelvesResp;
import com.talnetor.androidutils.resp.ShareInfoResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.MediaPlayerManager;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.PromptUtils;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.UIHandler;
import com.talnetor.androidutils.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class ServiceInfoActivity extends BaseActivity {
    /**
     * Read from the "serverNo" intent extra in initData, then sent with every API call and passed
     * on to each screen this one opens.
     */
    private String serverNo;

    /**
     * Null until detailCallback succeeds. The favorite and shelf callbacks overwrite its status
     * fields locally, so later clicks and the menu text follow the new state.
     */
    private ServerDetailResp serverDetail;

    private Toolbar toolbar;

    private MoreMenuPopup popupMenu;

    /**
     * Filled by bindServerDetail. The owner gets delete then share; others get a favorite entry
     * then share. The favorite callbacks rewrite popModels.get(0), which for non-owners is the
     * favorite entry.
     */
    private ArrayList<ServiceInfoPopModel> popModels = new ArrayList<>();

    private ViewPager imagePager;

    private ImageView coverImage;

    /**
     * Three fixed label slots; bindServerDetail shows only as many as there are labels, up to
     * three.
     */
    private TextView[] labelViews = new TextView[3];

    private TextView nicknameText;

    private AsyncRoundedImageView headPortrait;

    private TextView amountText;

    private TextView distanceText;

    private TextView serveCountText;

    private TextView contentText;

    private ServiceInfoEvaluateList evaluateList;

    private TextView statusText;

    private TextView editView;

    private RelativeLayout chatLayout;

    private RelativeLayout bottomLayout;

    private TextView payButton;

    private TextView imageIndicator;

    /**
     * Set in bindServerDetail from the image list size and read by the page listener for the "n of
     * total" indicator.
     */
    private int imageCount;

    /**
     * Voice playback state: 1 before playing and after completion, error or onPause, 3 while
     * playing, 2 after the user pauses; voiceClickListener moves between them.
     */
    private int playState = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu opens the popup; onOptionsItemSelected treats any tapped item the same
        // way.
        getMenuInflater().inflate(R.menu.serviceinfo_more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The popup is built on first use and given popModels, which holds entries only after
        // bindServerDetail has run; the favorite callbacks call setItems again after changing an
        // entry's text.
        if (popupMenu == null) {
            popupMenu = new MoreMenuPopup(activity);
            popupMenu.setItems(popModels);
        }
        popupMenu.show(toolbar);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Acts only in voice mode (content type not 0) and while playing or paused (3 or 2). In
        // that mode bindServerDetail put the AnimationDrawable at compound index 2, so the cast
        // holds. Resetting playState to 1 makes the next tap start playback from the beginning.
        if (serverDetail != null && serverDetail.getContentType() != 0 && (playState == 2 || playState == 3)) {
            playState = 1;
            MediaPlayerManager.release();
            AnimationDrawable animationDrawable = (AnimationDrawable) contentText.getCompoundDrawables()[2];
            animationDrawable.stop();
            // Frame 3 is the resting frame used wherever the animation stops.
            animationDrawable.selectDrawable(3);
        }
        super.onPause();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_serviceinfo);
        // Load state 1 is set before the detail request; detailCallback later sets 2 on failure or
        // 3 on success.
        setLoadState(1);
        toolbar = findView(R.id.titleLatout);
        imagePager = findView(R.id.serverImgs);
        coverImage = findView(R.id.imageview1);
        labelViews[0] = findView(R.id.textview1);
        labelViews[1] = findView(R.id.textview2);
        labelViews[2] = findView(R.id.textview3);
        nicknameText = findView(R.id.textview4);
        headPortrait = findView(R.id.imageview2);
        amountText = findView(R.id.textview6);
        distanceText = findView(R.id.textview7);
        serveCountText = findView(R.id.textview8);
        contentText = findView(R.id.textview9);
        statusText = findView(R.id.textview11);
        editView = findView(R.id.textview12);
        chatLayout = findView(R.id.layout4);
        bottomLayout = findView(R.id.layout5);
        evaluateList = findView(R.id.evaluateList);
        payButton = findView(R.id.textview5);
        imageIndicator = findView(R.id.textview13);
    }

    @Override
    protected void initData() {
        serverNo = getIntent().getStringExtra("serverNo");
        toolbar.setTitle("");
        // On KitKat and later, the toolbar gets top padding equal to the status bar height, so its
        // content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, (int) Utils.getStatusBarHeight(activity), 0, 0);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(backClickListener);
        bottomLayout.setOnClickListener(orderClickListener);
        chatLayout.setOnClickListener(chatClickListener);
        coverImage.setOnClickListener(videoClickListener);
        payButton.setOnClickListener(payClickListener);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so page 1 shows as 1; for example, position 2 with 5
                // images reads 3 of 5.
                imageIndicator.setText(getString(R.string.personBgIndicator, position + 1, imageCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sends the stored latitude and longitude with the request; every outcome goes to
        // detailCallback.
        ServerApi.getInstance().getServerDetail(activity, serverNo, PrefUtils.getLatitude(), PrefUtils.getLongitude(), detailCallback);
    }

    @Override
    protected void onRetry() {
        // Repeats the initData request with the same callback, so a success after a failure binds
        // the views exactly as a first success would.
        ServerApi.getInstance().getServerDetail(activity, serverNo, PrefUtils.getLatitude(), PrefUtils.getLongitude(), detailCallback);
    }

    private void bindServerDetail() {
        // Owner check: the service's account number equals the logged-in user id. Owners get the
        // start-status and edit controls and a delete entry; others get a favorite entry and the
        // pay button.
        if (serverDetail.getAccountNo().equals(PrefUtils.getUserId())) {
            // Start status "0" picks the first drawable and the soldOut text, and any other value
            // picks the second drawable and soldUp; handleShelves repeats this mapping after a
            // toggle.
            Drawable statusDrawable = getResources().getDrawable(
                    "0".equals(serverDetail.getStartStatus()) ?
                            R.drawable.fw_fwxq_xiajia_purple :
                            R.drawable.fw_fwxq_shangjia_purple);
            // setCompoundDrawables uses the bounds already on each drawable, so every drawable
            // here is given its intrinsic size first.
            statusDrawable.setBounds(0, 0, statusDrawable.getIntrinsicWidth(), statusDrawable.getIntrinsicHeight());
            statusText.setCompoundDrawables(statusDrawable, null, null, null);
            statusText.setText("0".equals(serverDetail.getStartStatus()) ? R.string.soldOut : R.string.soldUp);
            Drawable editDrawable = getResources().getDrawable(R.drawable.fw_fwxq_bianji_white);
            editDrawable.setBounds(0, 0, editDrawable.getIntrinsicWidth(), editDrawable.getIntrinsicHeight());
            editView.setCompoundDrawables(editDrawable, null, null, null);
            editView.setText(R.string.edit);
            popModels.add(new ServiceInfoPopModel(
                    R.drawable.fw_fwxq_delete_white,
                    getString(R.string.delete),
                    deleteClickListener));
        } else {
            // In this code, favorite status "0" means already favorited. The entry then offers
            // cancelFavorite, and favoriteClickListener sends cancelFavorite for "0".
            if ("0".equals(serverDetail.getFavoriteStatus())) {
                popModels.add(new ServiceInfoPopModel(
                        R.drawable.fw_fwxq_shouchang_white,
                        getString(R.string.cancelFavorite),
                        favoriteClickListener));
            } else {
                popModels.add(new ServiceInfoPopModel(
                        R.drawable.fw_fwxq_shouchang_white,
                        getString(R.string.favorite),
                        favoriteClickListener));
            }
            // The pay button is shown only to users who do not own the service.
            payButton.setVisibility(View.VISIBLE);
        }
        // Share is added last in both branches, so it sits at index 1 for owners and non-owners
        // alike.
        popModels.add(new ServiceInfoPopModel(
                R.drawable.wd_grzy_fenxiang_white,
                getString(R.string.share),
                shareClickListener));
        imageCount = serverDetail.getImages().size();
        // With one image or none, the indicator stays hidden.
        if (imageCount > 1) {
            imageIndicator.setVisibility(View.VISIBLE);
            imageIndicator.setText(getString(R.string.personBgIndicator, 1, imageCount));
        }
        imagePager.setAdapter(new PhotoPagerAdapter(activity, serverDetail.getImages()));
        // Cover type "0" hides the cover overlay; any other value shows it, and tapping it opens
        // the video player.
        coverImage.setVisibility("0".equals(serverDetail.getCoverType()) ? View.GONE : View.VISIBLE);
        ArrayList<String> labels = serverDetail.getLabels();
        if (labels != null) {
            // Caps at three. With 5 labels the first 3 show. With 1 label, slot 0 shows and the
            // second loop, resuming at index 1, hides slots 1 and 2.
            int len = labels.size() >= 3 ? 3 : labels.size();
            int index = 0;
            for (; index < len; index++) {
                labelViews[index].setVisibility(View.VISIBLE);
                labelViews[index].setText(labels.get(index));
            }
            for (; index < labelViews.length; index++) {
                labelViews[index].setVisibility(View.GONE);
            }
        } else {
            for (TextView label : labelViews) {
                label.setVisibility(View.GONE);
            }
        }
        nicknameText.setText(serverDetail.getNickname());
        // "M" in any letter case picks the male icon; every other value, null included, picks the
        // female icon.
        Drawable sexIcon = getResources().getDrawable(
                "M".equalsIgnoreCase(serverDetail.getSex()) ?
                        R.drawable.fw_man_blue :
                        R.drawable.fw_woman_pink);
        sexIcon.setBounds(0, 0, sexIcon.getIntrinsicWidth(), sexIcon.getIntrinsicHeight());
        nicknameText.setCompoundDrawables(null, null, sexIcon, null);
        headPortrait.loadCompressedImage(serverDetail.getHeadPortraitUrl());
        headPortrait.setOnClickListener(headClickListener);
        // The amount text is built from the amount, the charge type and a 1.3 scale factor.
        amountText.setText(Utils.scaleText(serverDetail.getAmount(), serverDetail.getChargeType(), 1.3f));
        distanceText.setText(getString(R.string.distAndBrowse, serverDetail.getDistance(), serverDetail.getBrowseNum()));
        serveCountText.setText(getString(R.string.serveCount, String.valueOf(serverDetail.getServerNum())));
        // Content type 0 shows the content as plain text. Any other value treats the content as a
        // relative audio path and restyles the text view as a voice button.
        if (serverDetail.getContentType() == 0) {
            contentText.setText(serverDetail.getContent());
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen._240px2dp);
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen._54px2dp);
            contentText.setLayoutParams(layoutParams);
            contentText.setGravity(Gravity.CENTER);
            contentText.setPadding(40, 0, 40, 0);
            contentText.setTextColor(Color.WHITE);
            contentText.setBackgroundResource(R.drawable.shape_voice);
            // Shows the voice length padded to two digits inside the timeZero string; for example,
            // 7 becomes "07".
            contentText.setText(getString(R.string.timeZero, String.format(Locale.CHINA, "%02d", serverDetail.getVoiceSize())));
            // The animation is placed as the right compound drawable, resting on frame 3;
            // voiceClickListener and onPause read it back from index 2.
            AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.play_anim);
            animationDrawable.setBounds(0, 0, animationDrawable.getIntrinsicWidth(), animationDrawable.getIntrinsicHeight());
            animationDrawable.selectDrawable(3);
            contentText.setCompoundDrawables(null, null, animationDrawable, null);
            contentText.setOnClickListener(voiceClickListener);
        }
        // The list gets the total comment count and an adapter over the comments in the detail;
        // its click opens the full evaluation list.
        evaluateList.showEvaluates(serverDetail.getCommentNum(),
                new CommentAdapter(activity, serverDetail.getServerCommentList()), evaluateClickListener);
    }

    private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PrefUtils.getIsLogin()) {
                // Follows the same mapping as bindServerDetail: "0" sends cancelFavorite, anything
                // else sends favorite with "1". When logged out, no request is made and login
                // opens instead. The popup is dismissed either way.
                if ("0".equals(serverDetail.getFavoriteStatus())) {
                    ServerApi.getInstance().cancelFavorite(activity, serverNo, cancelFavoriteCallback);
                } else {
                    ServerApi.getInstance().favorite(activity, serverNo, "1", favoriteCallback);
                }
            } else {
                PromptUtils.goLogin(activity, false);
            }
            popupMenu.dismiss();
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Requests share data for type "1", in the current locale's language, for this
            // serverNo; shareCallback opens the share popup.
            InviteApi.getInstance().getShareInfo(activity, "1", getCurrentLocale().getLanguage(), serverNo, shareCallback);
            popupMenu.dismiss();
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The delete request goes out straight from the menu tap; deleteCallback closes the
            // screen after success.
            ServerApi.getInstance().deleteServer(activity, serverNo, deleteCallback);
            popupMenu.dismiss();
        }
    };

    private View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, PersonInfoActivity.class);
            // Opens the profile of the service's owner by account number.
            intent.putExtra("accountNo", serverDetail.getAccountNo());
            startActivity(intent);
        }
    };

    private View.OnClickListener evaluateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, AllEvaluateActivity.class);
            intent.putExtra("serverNo", serverNo);
            startActivity(intent);
        }
    };

    private View.OnClickListener orderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PrefUtils.getIsLogin()) {
                // The owner's bottom bar opens the publish screen for this serverNo to edit it.
                // Others go to the purchase flow with the charge type and unit.
                if (serverDetail.getAccountNo().equals(PrefUtils.getUserId())) {
                    Intent intent = new Intent(activity, PublishActivity.class);
                    intent.putExtra("serverNo", serverNo);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, BuyServiceActivity.class);
                    intent.putExtra("serverNo", serverNo);
                    intent.putExtra("unitType", serverDetail.getChargeType());
                    intent.putExtra("unit", serverDetail.getUnit());
                    startActivity(intent);
                    //弱化activity的进出场动画
                    overridePendingTransition(0, 0);
                }
            } else {
                PromptUtils.goLogin(activity, false);
            }
        }
    };

    private View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PrefUtils.getIsLogin()) {
                // For the owner, the chat area toggles the shelf state instead. It requests the
                // opposite of the current start status ("0" becomes "1", any other value "0"), and
                // shelvesCallback applies whatever status the server returns.
                if (serverDetail.getAccountNo().equals(PrefUtils.getUserId())) {
                    ServerApi.getInstance().getServerShelves(activity,
                            serverNo,
                            "0".equals(serverDetail.getStartStatus()) ? "1" : "0",
                            shelvesCallback);
                } else {
                    // The chat target is the owner's account number joined with "@" and
                    // BaseApi.localHost.
                    Uri uri = Uri.parse(serverDetail.getAccountNo() + "@" + BaseApi.localHost);
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.setData(uri);
                    intent.putExtra(ChatActivity.EXTRA_USERNAME, serverDetail.getNickname());
                    intent.putExtra(ChatActivity.EXTRA_ICON, serverDetail.getHeadPortraitUrl());
                    startActivity(intent);
                }
            } else {
                PromptUtils.goLogin(activity, false);
            }
        }
    };

    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, PlayVideoActivity.class);
            // Both extras prefix the same media host to relative names from the detail. The
            // thumbnail is the first image, so this expects the image list to be non-empty
            // whenever the cover is visible.
            intent.putExtra("thumbnail", "http://media.example/" + serverDetail.getImages().get(0));
            intent.putExtra("videoPath", "http://media.example/" + serverDetail.getVideo());
            startActivity(intent);
        }
    };

    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is contentText, whose right drawable is the animation set in
            // bindServerDetail.
            final AnimationDrawable animationDrawable = (AnimationDrawable) ((TextView) v).getCompoundDrawables()[2];
            if (playState == 1) {//初始状态
                // From state 1, playback of the content path starts and the state becomes 3.
                playState = 3;
                animationDrawable.start();
                //播放
                MediaPlayerManager.playSound("http://media.example/" + serverDetail.getContent(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Completion and error both return to frame 3 and state 1, so the next tap
                        // restarts playback.
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(3);
                        playState = 1;
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(3);
                        playState = 1;
                        // Returning false from onError tells MediaPlayer the error was not
                        // handled, so it also calls the completion listener.
                        return false;
                    }
                });
            } else if (playState == 3) {//播放中状态
                // A tap while playing pauses the player and freezes the animation on frame 3.
                playState = 2;
                MediaPlayerManager.pause();
                animationDrawable.stop();
                animationDrawable.selectDrawable(3);
            } else {//手动暂停状态
                // The only other state is 2 (user paused), so this branch resumes from the paused
                // position.
                playState = 3;
                MediaPlayerManager.resume();
                animationDrawable.start();
            }
        }
    };

    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PrefUtils.getIsLogin()) {
                // Logged-in users open the fee screen for this serverNo; logged-out users are sent
                // to login.
                Intent intent = new Intent(activity, FeeActivity.class);
                intent.putExtra("serverNo", serverNo);
                startActivity(intent);
                //弱化activity的进出场动画
                overridePendingTransition(0, 0);
            } else {
                PromptUtils.goLogin(activity, false);
            }
        }
    };

    private APIListener<ServerDetailResp> detailCallback = new APIListener<ServerDetailResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(ServerDetailResp result) {
            handleDetail(result);
        }

        @Override
        public void onFail(String msg, String code) {
            // A failure leaves serverDetail null and sets load state 2, from which onRetry can be
            // triggered.
            setLoadState(2);
        }

        public void handleDetail(ServerDetailResp result) {
            // The response is stored before binding, because bindServerDetail and every click
            // handler read serverDetail.
            serverDetail = result;
            bindServerDetail();
            setLoadState(3);
        }
    };

    private APIListener<BaseResp> favoriteCallback = new APIListener<BaseResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(BaseResp result) {
            handleFavorite(result);
        }

        @Override
        public void onFail(String msg, String code) {

        }

        public void handleFavorite(BaseResp result) {
            // After a successful favorite, the status becomes "0", so the next tap sends
            // cancelFavorite. Entry 0 is relabelled and pushed to the popup again. A failure
            // changes nothing.
            serverDetail.setFavoriteStatus("0");
            popModels.get(0).setItemText(getString(R.string.cancelFavorite));
            popupMenu.setItems(popModels);
            TipsUtils.showShortSnackbar(toolbar, getString(R.string.favoriteSuccess));
        }
    };

    private APIListener<BaseResp> cancelFavoriteCallback = new APIListener<BaseResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(BaseResp result) {
            handleCancelFavorite(result);
        }

        @Override
        public void onFail(String msg, String code) {

        }

        public void handleCancelFavorite(BaseResp result) {
            // The reverse of handleFavorite: status "1" makes the next tap send favorite again.
            serverDetail.setFavoriteStatus("1");
            popModels.get(0).setItemText(getString(R.string.favorite));
            popupMenu.setItems(popModels);
            TipsUtils.showShortSnackbar(toolbar, getString(R.string.cancelSuccess));
        }
    };

    private APIListener<BaseResp> deleteCallback = new APIListener<BaseResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(BaseResp result) {
            handleDelete(result);
        }

        @Override
        public void onFail(String msg, String code) {

        }

        public void handleDelete(BaseResp result) {
            // The snackbar stays visible for one second before finish closes the screen.
            TipsUtils.showShortSnackbar(toolbar, getString(R.string.delSuccess));
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    };

    private APIListener<ServerShelvesResp> shelvesCallback = new APIListener<ServerShelvesResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(ServerShelvesResp result) {
            handleShelves(result);
        }

        @Override
        public void onFail(String msg, String code) {

        }

        public void handleShelves(ServerShelvesResp result) {
            // Uses the start status returned by the server rather than the requested value, then
            // redraws the status view with the mapping from bindServerDetail.
            serverDetail.setStartStatus(result.getStartStatus());
            Drawable statusDrawable = getResources().getDrawable(
                    "0".equals(serverDetail.getStartStatus()) ?
                            R.drawable.fw_fwxq_xiajia_purple :
                            R.drawable.fw_fwxq_shangjia_purple);
            statusDrawable.setBounds(0, 0, statusDrawable.getIntrinsicWidth(), statusDrawable.getIntrinsicHeight());
            statusText.setCompoundDrawables(statusDrawable, null, null, null);
            statusText.setText("0".equals(serverDetail.getStartStatus()) ? R.string.soldOut : R.string.soldUp);
        }
    };

    private APIListener<ShareInfoResp> shareCallback = new APIListener<ShareInfoResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(ShareInfoResp result) {
            handleShare(result);
        }

        @Override
        public void onFail(String msg, String code) {

        }

        public void handleShare(ShareInfoResp result) {
            // Fills the shared popup with the title, text, image and link from the response and
            // shows it at the bottom of this window's decor view.
            SharePopupWindow.getInstance().setShareContent(result.getShareTitle(),
                    result.getShareContent(),
                    result.getShareImgUrl(),
                    result.getShareUrl())
                    .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    };
}
