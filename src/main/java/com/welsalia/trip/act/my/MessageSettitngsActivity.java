/*
 * Shows seven notification switches loaded with MessageApi.getMessageReminder, and keeps each
 * switch's state in a matching boolean. All seven are sent back with updateMessageReminder when
 * the member presses back or the listener given to setupToolbar fires. The server marks an enabled
 * switch as "0", and showSettings maps each field to both the switch and its flag. The alert
 * switch enables or disables the voice, vibrate and show-content rows. Changes to alert, voice or
 * vibrate are also written at once to the default SharedPreferences.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.common.view.MessageItemLayout;
import com.talnetor.androidutils.api.MessageApi;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.MessageReminderResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;

/**
 * 描述：消息设置
 */
 public class MessageSettitngsActivity extends BaseActivity implements MessageItemLayout.OnCheckedChangeListener {
    private MessageItemLayout alertItem;
    private MessageItemLayout voiceItem;
    private MessageItemLayout vibrateItem;
    private MessageItemLayout showContentItem;
    private MessageItemLayout orderProgressItem;
    private MessageItemLayout voucherItem;
    private MessageItemLayout noticeItem;

    /**
     * saveSettings sends these flags, not the views' states; only showSettings and
     * onCheckedChanged change them.
     */
    private boolean alertOn;
    private boolean voiceOn;
    private boolean vibrateOn;
    private boolean showContentOn;
    private boolean orderProgressOn;
    private boolean voucherOn;
    private boolean noticeOn;
    /**
     * Set once the server's settings are shown; until then the flags are not the member's, so
     * leaving saves nothing.
     */
    private boolean settingsLoaded;

    public static void start(Context activity) {
        Intent intent = new Intent(activity, MessageSettitngsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_message_settings);
        // The listener passed to setupToolbar saves and leaves, the same as onBackPressed.
        setupToolbar(getString(R.string.my_notifications), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
        alertItem = (MessageItemLayout) findViewById(R.id.item_message_alert);
        voiceItem = (MessageItemLayout) findViewById(R.id.item_voice);
        vibrateItem = (MessageItemLayout) findViewById(R.id.item_vibrate);
        showContentItem = (MessageItemLayout) findViewById(R.id.item_show_content);
        orderProgressItem = (MessageItemLayout) findViewById(R.id.item_order_progress);
        voucherItem = (MessageItemLayout) findViewById(R.id.item_voucher);
        noticeItem = (MessageItemLayout) findViewById(R.id.item_notice);
    }

    @Override
    public void initData() {
        // All seven items report to onCheckedChanged, which tells them apart by view id.
        alertItem.setOnCheckedChangeListener(this);
        voiceItem.setOnCheckedChangeListener(this);
        vibrateItem.setOnCheckedChangeListener(this);
        showContentItem.setOnCheckedChangeListener(this);
        orderProgressItem.setOnCheckedChangeListener(this);
        voucherItem.setOnCheckedChangeListener(this);
        noticeItem.setOnCheckedChangeListener(this);
        // If this load fails or has not returned yet, every on-flag keeps its default false, so
        // leaving then closes the screen without saving.
        MessageApi.getInstance().getMessageReminder(activity,new APIListener(){

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Object obj) {
                MessageReminderResp resp = (MessageReminderResp)obj;
                handleReminder(resp);
            }

            private void handleReminder(MessageReminderResp resp){
                showSettings(resp);
            }

            @Override
            public void onFail(String failMsg,String failed) {
                // On failure only a snackbar appears; the switches keep their layout state.
                TipsUtils.showShortSnackbar(noticeItem,failMsg);
            }
        });
    }

    private void showSettings(MessageReminderResp resp){
        // "0" means on: a newMessageWarn of "0" checks alert and enables the three rows below it,
        // while any other value, null included, unchecks it and disables them.
        alertItem.setChecked("0".equals(resp.getNewMessageWarn()));
        voiceItem.setEnabled("0".equals(resp.getNewMessageWarn()));
        vibrateItem.setEnabled("0".equals(resp.getNewMessageWarn()));
        showContentItem.setEnabled("0".equals(resp.getNewMessageWarn()));
        voiceItem.setChecked("0".equals(resp.getSound()));
        vibrateItem.setChecked("0".equals(resp.getVibrate()));
        showContentItem.setChecked("0".equals(resp.getShowMessageContent()));
        orderProgressItem.setChecked("0".equals(resp.getReserveWarn()));
        voucherItem.setChecked("0".equals(resp.getCouponWarn()));
        noticeItem.setChecked("0".equals(resp.getNoticeWarn()));
        // The flags are set from the response rather than read back from the views, so they match
        // the server however setChecked behaves.
        alertOn = "0".equals(resp.getNewMessageWarn());
        voiceOn = "0".equals(resp.getSound());
        vibrateOn = "0".equals(resp.getVibrate());
        showContentOn = "0".equals(resp.getShowMessageContent());
        orderProgressOn = "0".equals(resp.getReserveWarn());
        voucherOn = "0".equals(resp.getCouponWarn());
        noticeOn = "0".equals(resp.getNoticeWarn());
        // Set last, once every flag holds the server's value.
        settingsLoaded = true;
    }

    @Override
    public void onCheckedChanged(MessageItemLayout messageItemLayout, boolean isChecked) {
        switch (messageItemLayout.getId()) {
            case R.id.item_message_alert:
                // The dependent rows follow the alert switch's new state, but their own flags are
                // left as they were.
                voiceItem.setEnabled(isChecked);
                vibrateItem.setEnabled(isChecked);
                showContentItem.setEnabled(isChecked);
                alertOn = alertItem.isChecked();
                // Alert, voice and vibrate also go to preferences at once; the other four reach
                // the server only when the screen is left.
                refreshSoundSettings();
                break;
            case R.id.item_voice:
                voiceOn = voiceItem.isChecked();
                refreshSoundSettings();
                break;
            case R.id.item_vibrate:
                vibrateOn = vibrateItem.isChecked();
                refreshSoundSettings();
                break;
            case R.id.item_show_content:
                // Only the flag changes here; it is sent when saveSettings runs.
                showContentOn = showContentItem.isChecked();
                break;
            case R.id.item_order_progress:
                orderProgressOn = orderProgressItem.isChecked();
                break;
            case R.id.item_voucher:
                voucherOn = voucherItem.isChecked();
                break;
            case R.id.item_notice:
                noticeOn = noticeItem.isChecked();
                break;
            default:
                break;
        }
    }

    /**
     * The chat alert (XmppService.notifyNewMessage) reads these three switches from the default
     * preferences.
     */
    private void refreshSoundSettings() {
        // All three keys are written together on each call, and apply() commits them in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("message_alert", alertOn)
                .putBoolean("voice", voiceOn).putBoolean("vibrate", vibrateOn).apply();
    }

    private void saveSettings() {
        if (!settingsLoaded) {
            finish();
            return;
        }
        // Arguments go in a fixed order (alert, voice, vibrate, show content, order progress,
        // voucher, notice) and as booleans, though the read side uses "0" strings.
        MessageApi.getInstance().updateMessageReminder(activity,alertOn,voiceOn,vibrateOn,showContentOn,
                orderProgressOn,voucherOn,noticeOn,new APIListener(){

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Object obj) {
                        BaseResp resp = (BaseResp)obj;
                        handleResult(resp);
                    }

                    // The reply body is not inspected; closing happens in onStop.
                    private void handleResult(BaseResp resp){

                    }

                    @Override
                    public void onStop(){
                        // This is the only place the screen finishes once the settings loaded, for
                        // both the toolbar click and back.
                        finish();
                    }

                    @Override
                    public void onFail(String failMsg,String failed) {
                        // The failure message appears on a snackbar anchored to noticeItem.
                        TipsUtils.showShortSnackbar(noticeItem,failMsg);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; saveSettings decides when
        // it finishes.
        saveSettings();
    }
}
