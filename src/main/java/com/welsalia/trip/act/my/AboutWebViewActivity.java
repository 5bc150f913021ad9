/*
 * Displays one web page. initView reads the "url" and "title" extras from the starting intent,
 * puts the title in the toolbar, and loads the URL into a WebView with its text size set one step
 * larger.
 */
package com.welsalia.trip.act.my;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;

/**
 * 我->关于->WebView界面
 */
public class AboutWebViewActivity extends BaseActivity {

    // 用于展示信息 WebView
    private WebView webView;
    // 传递过来的URL
    private String url;

    @Override
    public void initView() {
        setContentView(R.layout.about_webview_layout);
        url = getIntent().getStringExtra("url");
        String titleString = getIntent().getStringExtra("title");
        setToolbarTitle(titleString);
        webView = findView(R.id.about_view);
        // 设置 文字大小
        webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        webView.loadUrl(url);
    }
}
