/*
 * Shows a help or information web page chosen by the "type" extra. Each known type maps to a fixed
 * title and URL, while "other" takes its URL and title from further extras. Navigation stays
 * inside the WebView, except links carrying the phone prefix, which open the dialer instead.
 */
package com.welsalia.trip.act;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsalia.trip.R;

public class WebViewActivity extends BaseActivity{
	
	private WebView webView;

	@Override
	public void initView() {
		setContentView(R.layout.activity_webview);
		webView = findView(R.id.wv_explain);
	}

	@Override
	public void initData() {
		loadUrlByType();
		// Uses a cached copy of a page whenever one exists, even if it is stale, and goes to the
		// network only otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.contains("phone://")){
					url = url.replace("phone://", "");
					WebViewActivity.this.dialPhone(url);
				}else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	private void dialPhone(String phoneNumber){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:"+phoneNumber));
		// The dial intent carries FLAG_ACTIVITY_NEW_TASK, so the dialer opens as a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	//判断webview 地址
	private void loadUrlByType(){
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		// A type that matches no case loads nothing and leaves the title as it was.
		switch (type) {
			case "contact_service":
				setTitleRes(R.string.contact_customer_service);
				webView.loadUrl("http://mobile.travelapp.example/help/contactUs.html");
				break;
			case "voucher":
				setTitleRes(R.string.voucher_description);
				webView.loadUrl("http://mobile.travelapp.example/help/voucherQuestion.html");
				break;
			case "high_opinion":
				setTitleRes(R.string.give_me_praise);
				webView.loadUrl("http://www.travelapp.example/");
				break;
			case "Version_Description":
				setTitleRes(R.string.version_description);
				webView.loadUrl("http://www.travelapp.example/");
				break;
			case "user_guide":
				setTitleRes(R.string.user_guide);
				webView.loadUrl("http://www.travelapp.example/");
				break;
			case "about_us":
				setTitleRes(R.string.about_us);
				webView.loadUrl("http://mobile.travelapp.example/help/aboutMe.html");
				break;
			case "legal_provisions":
				setTitleRes(R.string.legal_provisions);
				webView.loadUrl("http://mobile.travelapp.example/help/serviceAndHideTerms.html");
				break;
			case "hot_problems":
				setTitleRes(R.string.hot_problem);
				webView.loadUrl("http://mobile.travelapp.example/help/suggestReturn.html");
				break;
			case "control_regulations":   //差旅管理规则
				setTitleRes(R.string.control_regulations_title);
				webView.loadUrl("http://mobile.travelapp.example/help/manageRule.html");
				break;
			case "agreement":
				setTitleRes(R.string.agreement_title);
				webView.loadUrl("http://mobile.travelapp.example/help/disclaimer.html");
				break;
			case "other":
				String url = intent.getStringExtra("url");
				String title = intent.getStringExtra("title");
				// An empty title keeps the current toolbar title, and an empty URL leaves the page
				// blank.
				if(!TextUtils.isEmpty(title)){
					setToolbarTitle(title);
				}
				if(!TextUtils.isEmpty(url)){
					webView.loadUrl(url);
				}
				break;
		}
	}

}
