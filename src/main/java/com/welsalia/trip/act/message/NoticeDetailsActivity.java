/*
 * Shows one notice's title, content and publish date. start opens the screen, with or without
 * extras, and initView reads "noticeNo" from the intent. initData passes that number to
 * MessageApi.getSysNoticeDetail, whose listener shows a loader during the request. On success it
 * fills the three text views, and on failure it shows the error in a snackbar.
 */
package com.welsalia.trip.act.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.api.MessageApi;
import com.talnetor.androidutils.resp.QuerySysNoticeDetailResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;

/**
 * 公告
 */
public class NoticeDetailsActivity extends BaseActivity {

    private String noticeNo;
    private TextView titleView;

    private TextView contentView;
    private TextView timeView;

    /**
     * 通知详情
     */
    public static void start(Context context) {
        // Passes no extras, so the "noticeNo" read in initView comes back null.
        Intent intent = new Intent(context, NoticeDetailsActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, Bundle bundle) {
        // The bundle should carry "noticeNo", the only key initView reads.
        Intent intent = new Intent(context, NoticeDetailsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_notice_details);
        setTitleRes(R.string.notice_detail);
        titleView = findView(R.id.tv_title);
        contentView = findView(R.id.tv_content);
        timeView = findView(R.id.tv_time);
        // initData sends this value as it stands, even when it is null.
        noticeNo = getIntent().getStringExtra("noticeNo");
    }

    @Override
    public void initData() {
        MessageApi.getInstance().getSysNoticeDetail(activity, noticeNo, new APIListener<QuerySysNoticeDetailResp>() {
            @Override
            public void onStart() {
                showLoading(true, true);
            }

            @Override
            public void onStop() {
                showLoading(false, true);
            }

            @Override
            public void onComplete(QuerySysNoticeDetailResp o) {
                showDetail(o);
            }

            public void showDetail(QuerySysNoticeDetailResp o) {
                // Each view takes its response field as is, with no formatting of the date.
                titleView.setText(o.getTitle());
                contentView.setText(o.getContent());
                timeView.setText(o.getPublisherDate());
            }

            @Override
            public void onFail(String errMsg, String errCode) {
                // On failure the text views keep whatever they held, and only the error message is
                // shown.
                TipsUtils.showShortSnackbar(titleView, errMsg);
            }
        });
    }
}
