/*
 * Shows the About screen. initView puts the installed app's version name into a label and makes
 * this activity the click listener for six rows. onClick then maps each row id to a destination.
 * Five rows pass a URL and a localized title to openWebPage, which opens AboutWebViewActivity with
 * them as extras. The version row opens VersionIntroductionActivity instead. The help-center row
 * picks its URL from the member type stored in preferences.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.utils.PrefUtils;

/**
 * 我->关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    // 版本信息
    private TextView versionTextView;
    // 平台介绍
    private RelativeLayout platformIntroductionLayout;
    // 隐私政策
    private RelativeLayout privacyPolicyLayout;
    // 帮助中心
    private RelativeLayout helpCenterLayout;
    // 联系我们
    private RelativeLayout contactUsLayout;
    // 免责声明
    private RelativeLayout disclaimerLayout;
    // 版本详情
    private RelativeLayout versionDetailsLayout;

    /**
     * Static entry point that needs only a Context, because this screen reads no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    public void initView() {
        setContentView(R.layout.about_layout);
        setTitleRes(R.string.about_talnetor);
        versionTextView = findView(R.id.about_version);
        try {
            // Flags value 0 asks for no extra package details, since only versionName is read. If
            // NameNotFoundException is thrown, the label keeps whatever text the layout gave it
            // and the rest of initView still runs.
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String versionName = info.versionName;
            // The TalneTor string is put directly before versionName with nothing in between, so any
            // separator must be part of that string.
            versionTextView.setText(getString(R.string.TalneTor) + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        platformIntroductionLayout = findView(R.id.platform_introduction_rl);
        privacyPolicyLayout = findView(R.id.privacy_policy_rl);
        helpCenterLayout = findView(R.id.help_center_rl);
        contactUsLayout = findView(R.id.contact_us_rl);
        disclaimerLayout = findView(R.id.disclaimer_rl);
        versionDetailsLayout = findView(R.id.Rl_version_details);
        // All six rows share this one listener, so onClick must tell them apart by view id.
        platformIntroductionLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        helpCenterLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        disclaimerLayout.setOnClickListener(this);
        versionDetailsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id that matches no case is ignored. For help center, member type 1 gets one page
        // and any other value gets the other.
        switch (v.getId()) {
            //旅行社平台介绍
            case R.id.platform_introduction_rl:
                openWebPage("http://m.trip-portal.example/help/aboutTravelPlatform.html", getResources().getString(R.string.platform_introduction));
                break;
            //隐私条约
            case R.id.privacy_policy_rl:
                openWebPage("http://m.trip-portal.example/help/privacyPolity.html", getResources().getString(R.string.privacy_policy));
                break;
            //免责声明
            case R.id.disclaimer_rl:
                openWebPage("http://m.trip-portal.example/help/disclaimer.html", getResources().getString(R.string.disclaimer));
                break;
            //帮助中心
            case R.id.help_center_rl:
                //根据会员类型选择帮助页面
                openWebPage(1 == PrefUtils.getMemberType() ? "http://m.trip-portal.example/help/guideHelpCenter.html" : "http://m.trip-portal.example/help/tourHelpCenter.html",
                        getResources().getString(R.string.help_center));
                break;
            //联系我们
            case R.id.contact_us_rl:
                openWebPage("http://m.trip-portal.example/help/contactUs.html", getResources().getString(R.string.contact_us));
                break;
            // The version row is the only one that does not go through openWebPage.
            case R.id.Rl_version_details:
                VersionIntroductionActivity.start(activity);
                break;
        }
    }

    /**
     * 跳转到指定的WebView
     */
    public void openWebPage(String url, String title) {
        // The extra keys "title" and "url" must match the keys AboutWebViewActivity reads in its
        // initView. If they differ, that screen gets a null title and a null URL.
        Intent intent = new Intent(this, AboutWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

}
