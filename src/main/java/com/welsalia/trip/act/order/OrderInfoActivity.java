/*
 * Shows one reservation's details and lets the user act on it. initData reads the reserve number
 * from the launching intent and requests the details. reserveDetailsListener stores the response
 * in reserveDetails and calls showDetails, which fills the views, starts a countdown while time
 * remains, and calls getStatusText. getStatusText returns the status label and also sets the text,
 * visibility and integer tag of the two buttons. The click listeners later parse those tags to
 * choose which screen to open or which request to send, and they read reserveDetails, which is set
 * before showDetails attaches them.
 */
package com.welsalia.trip.act.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.message.ChatActivity;
import com.welsalia.trip.act.my.AboutWebViewActivity;
import com.welsalia.trip.act.my.CashierDeskActivity;
import com.welsalia.trip.act.my.PersonInfoActivity;
import com.welsalia.trip.act.service.EvaluateActivity;
import com.welsalia.trip.act.service.ServiceInfoActivity;
import com.welsalia.trip.views.AsyncRoundedImageView;
import com.talnetor.androidutils.api.BaseApi;
import com.talnetor.androidutils.api.ReserveApi;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.ReserveDetailsResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.UIHandler;
import com.talnetor.androidutils.views.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class OrderInfoActivity extends BaseActivity {
    private Button actionButton;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView countdownText;
    private TextView startTimeText;
    private AsyncRoundedImageView avatarImage;
    private TextView nicknameText;
    private ImageView callIcon;
    private ImageView chatIcon;
    private AsyncImageView backgroundImage;
    private ImageView coverIcon;
    private TextView contentText;
    private TextView amountText;
    private TextView priceText;
    private TextView secondaryButton;
    private TextView createTimeText;

    private TextView noticeText;
    private RelativeLayout secondaryLayout;
    private RelativeLayout rootLayout;

    /**
     * Read once in initData and reused by every request and by the extras passed to the next
     * screens; it stays null if the extra is missing.
     */
    private String reserveNo;
    /**
     * Built in initData and used only by formatCountdown, which relies on its colon-separated,
     * UTC-based output.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Created only when the fetched countdown is positive; onDestroy cancels it so ticks and
     * onFinish stop touching the views once the activity is gone.
     */
    private CountDownTimer countDownTimer;

    private View.OnClickListener callListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ACTION_DIAL opens the dialer with the number filled in and places no call by itself.
            Uri uri = Uri.parse("tel:"+reserveDetails.getMobileNo());
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    private View.OnClickListener chatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The chat peer is addressed as account number, "@", then the API host, and is passed
            // as the intent data together with the nickname and avatar extras.
            Uri uri = Uri.parse(reserveDetails.getAccountNo() + "@" + BaseApi.localHost);
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.setData(uri);
            intent.putExtra(ChatActivity.EXTRA_USERNAME, reserveDetails.getNickname());
            intent.putExtra(ChatActivity.EXTRA_ICON, reserveDetails.getHeadPortraitUrl());
            startActivity(intent);
        }
    };

    /**
     * Handles the secondary button, whose tag is set by getStatusText: tag 0, for a pending or
     * accepted order, opens ReasonActivity; tag 1, for an ended order, opens the service page
     * again.
     */
    private View.OnClickListener operationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
                case 0: {
                    Intent intent = new Intent(activity, ReasonActivity.class);
                    intent.putExtra("reserveNo", reserveNo);
                    // ReasonActivity treats type "1" as the cancel mode, with cancel titles and
                    // submit code "2".
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
                break;
                case 1: {
                    Intent intent = new Intent(activity, ServiceInfoActivity.class);
                    intent.putExtra("serverNo", reserveDetails.getServerNo());
                    startActivity(intent);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the main button by the tag getStatusText gave it: 0 opens the cashier desk, 1 asks
     * for confirmation and then confirms the finish, 2 opens the evaluation screen, 3 accepts the
     * order at once.
     */
    private View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
                case 0: {
                    Intent intent = new Intent(activity, CashierDeskActivity.class);
                    intent.putExtra("reserveNo", reserveNo);
                    startActivity(intent);
                }
                break;
                case 1: {
                    // confirmFinishReserve is sent only when the dialog's confirm button is
                    // pressed; confirmListener then closes the screen.
                    TipsUtils.dialogTitleAndBtn(activity, getString(R.string.tips), getString(R.string.confirmContent), getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ReserveApi.getInstance().confirmFinishReserve(activity, reserveNo, confirmListener);
                        }
                    });
                }
                break;
                case 2: {
                    Intent intent = new Intent(activity, EvaluateActivity.class);
                    intent.putExtra("reserveNo", reserveNo);
                    startActivity(intent);
                }
                break;
                case 3: {
                    // No confirmation dialog here; acceptListener reports the result.
                    ReserveApi.getInstance().agreeReserve(activity, reserveNo, acceptListener);
                }
                break;
                default:
                    break;

            }
        }
    };

    private View.OnClickListener serviceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, ServiceInfoActivity.class);
            intent.putExtra("serverNo", reserveDetails.getServerNo());
            startActivity(intent);
        }
    };

    private View.OnClickListener personListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, PersonInfoActivity.class);
            intent.putExtra("accountNo",reserveDetails.getAccountNo());
            startActivity(intent);
        }
    };

    /**
     * Null until the first successful fetch; onFinish of the countdown also changes its status in
     * place.
     */
    private ReserveDetailsResp reserveDetails;
    /**
     * onComplete casts the raw object and forwards it to onSuccess, so either callback stores the
     * response and renders it.
     */
    private APIListener<ReserveDetailsResp> reserveDetailsListener = new APIListener() {
        @Override
        public void onStart() {

        }

        public void onSuccess(ReserveDetailsResp reserveDetailsResp) {
            reserveDetails = reserveDetailsResp;
            showDetails();
            // Load state 1 is set in initView before the request, 2 on failure and 3 here after
            // rendering.
            setLoadState(3);
        }

        @Override
        public void onFail(String msg, String code) {
            setLoadState(2);
        }

        @Override
        public void onComplete(Object o) {
            onSuccess((ReserveDetailsResp) o);
        }
    };

    private APIListener<BaseResp> confirmListener = new APIListener() {

        @Override
        public void onStart() {

        }

        public void onSuccess(BaseResp baseResp) {
            // Closes the screen without refreshing the details.
            finish();
        }

        @Override
        public void onFail(String msg, String code) {
            TipsUtils.showShortSnackbar(rootLayout, msg);
        }

        @Override
        public void onComplete(Object o) {
            onSuccess((BaseResp) o);
        }
    };

    private APIListener<BaseResp> acceptListener = new APIListener() {
        @Override
        public void onStart() {

        }

        public void onSuccess(BaseResp baseResp) {
            TipsUtils.showShortSnackbar(rootLayout, "接单成功");
            // finish is delayed by 1000 ms so the snackbar shown on rootLayout stays visible for a
            // moment before the screen closes.
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }

        @Override
        public void onFail(String msg, String code) {
            TipsUtils.showShortSnackbar(rootLayout,msg);
        }

        @Override
        public void onComplete(Object o) {
            onSuccess((BaseResp) o);
        }
    };

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Repeats the request made in initData, with the same listener, so success again runs
     * showDetails.
     */
    @Override
    protected void onRetry() {
        ReserveApi.getInstance().getReserveDetail(activity, reserveNo, reserveDetailsListener);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_orderinfo);
        // The views are looked up after setContentView; until the details arrive the load state
        // stays 1.
        setLoadState(1);
        setTitleRes(R.string.orderInfo);

        actionButton = findView(R.id.btn1);
        statusIcon = findView(R.id.imageview1);
        statusText = findView(R.id.textview1);
        countdownText = findView(R.id.textview2);
        startTimeText = findView(R.id.textview3);
        avatarImage = findView(R.id.imageview2);
        nicknameText = findView(R.id.textview4);
        callIcon = findView(R.id.imageview3);
        chatIcon = findView(R.id.imageview4);
        backgroundImage = findView(R.id.imageview5);
        contentText = findView(R.id.textview5);
        amountText = findView(R.id.textview6);
        priceText = findView(R.id.textview7);
        secondaryButton = findView(R.id.textview8);
        createTimeText = findView(R.id.textview9);
        coverIcon = findView(R.id.imageview6);

        secondaryLayout = findView(R.id.layout2);
        rootLayout = findView(R.id.layout3);

        noticeText = findView(R.id.textview11);
    }

    @Override
    protected void initData() {
        reserveNo = getIntent().getStringExtra("reserveNo");
        // The pattern is colon-separated so formatCountdown can split it into four fields, and UTC
        // keeps the local zone offset out of the hour field.
        dateFormat = new SimpleDateFormat("dd:HH:mm:ss", Locale.CHINA);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.orderNotice));
        // The link covers character indexes 4 to 7 of the orderNotice string. If that text
        // changes, these offsets must move with it.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, AboutWebViewActivity.class);
                intent.putExtra("title", getString(R.string.notice));
                intent.putExtra("url", "http://mobile.travel.example/help/mattersAttention.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.c6a50c1));
                ds.setUnderlineText(false);
            }
        }, 4, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpan receive taps; without it the span is drawn but
        // never clicked.
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        noticeText.setText(spannableStringBuilder);
        // A transparent highlight, so tapping the link draws none.
        noticeText.setHighlightColor(Color.TRANSPARENT);

        // The result arrives in reserveDetailsListener, which calls showDetails.
        ReserveApi.getInstance().getReserveDetail(activity, reserveNo, reserveDetailsListener);
    }

    // Formats the remaining time as a date and shifts the day and hour fields to read it as a duration
    private String formatCountdown(long countdown) {
        // The remaining milliseconds are formatted as an instant after the epoch, in UTC, so
        // the hour field is the remaining hours.
        String[] countdowns = dateFormat.format(countdown).split(":");
        // The epoch falls on day 01, so 1 is subtracted to count whole days.
        int days = Integer.parseInt(countdowns[0]) - 1;
        // Example: 90,061,000 ms formats as "02:01:01:01", which yields 1, "01", "01", "01".
        String hours = String.format(Locale.CHINA, "%02d", Integer.parseInt(countdowns[1]));
        // The dateFormat resource receives four arguments in order: days, hours, minutes and
        // seconds.
        return getString(R.string.dateFormat, days, hours, countdowns[2], countdowns[3]);
    }

    /**
     * Fills every view from reserveDetails, attaches the click listeners and sets the status last,
     * because getStatusText also decides which buttons are shown.
     */
    private void showDetails() {
        // A zero or negative countdown leaves countdownText as the layout defines it and starts no
        // timer.
        if (reserveDetails.getCountdown() > 0) {
            countdownText.setVisibility(View.VISIBLE);
            // The first value is set at once, so the text appears before the timer's first tick.
            countdownText.setText(formatCountdown(reserveDetails.getCountdown()));
            // Ticks every 1000 ms from the fetched remaining time, down to zero.
            countDownTimer = new CountDownTimer(reserveDetails.getCountdown(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countdownText.setText(formatCountdown(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    countdownText.setVisibility(View.GONE);
                    // On expiry the status is changed locally to 5, the buttons are hidden and the
                    // text is redrawn. The details are not fetched again.
                    actionButton.setVisibility(View.GONE);
                    secondaryLayout.setVisibility(View.GONE);
                    // Status 5 sends getStatusText to its expired branch; for an unpaid order of
                    // member type 0 that branch also hides the pay button.
                    reserveDetails.setReserveStatus(5);
                    statusText.setText(getStatusText(reserveDetails.getMemberType(), reserveDetails.getPayStatus(), reserveDetails.getReserveStatus(), reserveDetails.getCommentStatus()));
                }
            };
            countDownTimer.start();
        }
        // append adds the time after whatever text the layout already gives this view.
        startTimeText.append(reserveDetails.getStartTime());

        avatarImage.loadCompressedImage(reserveDetails.getHeadPortraitUrl());
        nicknameText.setText(reserveDetails.getNickname());
        callIcon.setOnClickListener(callListener);
        chatIcon.setOnClickListener(chatListener);
        backgroundImage.loadCompressedImage(reserveDetails.getServerBackgroupImage());

        // The cover icon is shown only for cover type 1 and hidden for any other value.
        coverIcon.setVisibility(reserveDetails.getCoverType() == 1 ? View.VISIBLE : View.GONE);
        // Content type 0 shows the text content; any other value turns the view into a fixed-size
        // voice chip. For example, a voice size of 7 is padded to "07" before it goes into the
        // timeZero resource.
        if (reserveDetails.getContentType() == 0) {
            contentText.setText(reserveDetails.getContent());
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
            params.width = getResources().getDimensionPixelOffset(R.dimen._270px2dp);
            params.height = getResources().getDimensionPixelOffset(R.dimen._70px2dp);
            contentText.setLayoutParams(params);
            // These padding values are raw pixels, not density-scaled units.
            contentText.setPadding(40, 0, 40, 0);
            contentText.setGravity(Gravity.CENTER);
            contentText.setTextColor(Color.WHITE);
            contentText.setBackgroundResource(R.drawable.shape_voice);
            contentText.setText(getString(R.string.timeZero, String.format(Locale.CHINA, "%02d", reserveDetails.getVoiceSize())));
            Drawable drawable = getResources().getDrawable(R.drawable.fw_yuyinbf_white);
            // setCompoundDrawables draws a drawable at its bounds, so the intrinsic size is set
            // first; without it the icon has zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            contentText.setCompoundDrawables(null, null, drawable, null);
        }
        // The actual amount is shown with a fixed currency suffix.
        amountText.setText(reserveDetails.getActualAmount() + "元");

        // The charge type must hold a slash with text after it: "x/y" gives "x" and "y", which go
        // into orderDetailPrice beside the charge and the unit number. Without such a second part,
        // index 1 throws.
        String[] chargeTypes = reserveDetails.getChargeType().split("/");
        priceText.setText(getString(R.string.orderDetailPrice, reserveDetails.getCharge(), chargeTypes[0], reserveDetails.getUnitNumber(), chargeTypes[1]));
        secondaryButton.setOnClickListener(operationListener);

        createTimeText.append(reserveDetails.getCreateTime());
        actionButton.setOnClickListener(actionListener);

        // A tap anywhere on the root layout opens the service page; child views that have their
        // own listeners, such as the avatar, handle their own taps.
        rootLayout.setOnClickListener(serviceListener);
        avatarImage.setOnClickListener(personListener);

        statusText.setText(getStatusText(reserveDetails.getMemberType(), reserveDetails.getPayStatus(), reserveDetails.getReserveStatus(), reserveDetails.getCommentStatus()));
    }

    /**
     * Returns the status label and configures the buttons as a side effect; it only shows buttons
     * or changes their tags, except in the expired unpaid case. Member type 0 gets pay, cancel,
     * confirm, reorder and evaluate actions; every other member type gets only the accept button
     * at status 0. A status outside 0 to 6 leaves the label null. Example: member type 0, pay
     * status 1, status 3, comment status 0 gives secondary tag 1 and action tag 2.
     */
    private String getStatusText(int memberType, int payStatus, int status, int commentStatus) {
        String state = null;

        if (memberType == 0) {
            if (payStatus == 0) {
                state = "未支付";
                actionButton.setText("立即支付");
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setTag(0);
                // The expired status overrides the unpaid label and hides the pay button shown
                // just above.
                if (status == 5) {
                    state = "已过期";
                    actionButton.setVisibility(View.GONE);
                }
            } else {
                switch (status) {
                    case 0:
                        state = "待接单";
                        secondaryButton.setText("取消订单");
                        secondaryLayout.setVisibility(View.VISIBLE);
                        secondaryButton.setTag(0);
                        break;
                    case 1:
                        state = "已接单";
                        secondaryButton.setText("取消订单");
                        secondaryLayout.setVisibility(View.VISIBLE);
                        secondaryButton.setTag(0);
                        actionButton.setText("确认完成");
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setTag(1);
                        break;
                    case 2:
                    case 6:
                        state = "已取消";
                        break;
                    case 3:
                        state = "已结束";
                        secondaryButton.setText("再次下单");
                        secondaryLayout.setVisibility(View.VISIBLE);
                        secondaryButton.setTag(1);
                        // The evaluate button appears only while comment status is 0.
                        if (commentStatus == 0) {
                            actionButton.setText("评价");
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setTag(2);
                        }
                        break;
                    case 4:
                        state = "已拒绝";
                        break;
                    case 5:
                        state = "已过期";
                        break;
                }
            }
        } else {
            // For other member types only a pending order (status 0) gets a button, tag 3, which
            // accepts the order.
            switch (status) {
                case 0:
                    state = "待接单";
                    actionButton.setText("接单");
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setTag(3);
                    break;
                case 1:
                    state = "已接单";
                    break;
                case 2:
                case 6:
                    state = "已取消";
                    break;
                case 3:
                    state = "已结束";
                    break;
                case 4:
                    state = "已拒绝";
                    break;
                case 5:
                    state = "已过期";
                    break;
            }
        }
        return state;
    }
}
