/*
 * Fetches the release notes for the installed version from the update service and shows that
 * version's number and description. A loading indicator shows when the request starts and hides
 * when it stops, and a failure shows the server's message instead.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.api.UpdateApi;
import com.talnetor.androidutils.resp.CurrentVersionInfoResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;

/**
 * 版本介绍（升级）
 */

public class VersionIntroductionActivity extends BaseActivity {
    private TextView versionTitleView,versionContentView;
    /**
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VersionIntroductionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_version_introduction);
        findView();
    }

    private void findView(){
        versionTitleView= findView(R.id.tv_title);
        versionContentView= findView(R.id.tv_content);
    }

    @Override
    public void initData() {
        setToolbarTitle(getString(R.string.versionintroduction));
        // The lookup uses the installed version name, so the notes match the build that is
        // running.
        UpdateApi.getInstance().getCurrentVersionInfo(activity, Utils.getVersionName(activity), new APIListener<CurrentVersionInfoResp>() {
            @Override
            public void onStart() {
                // The matching onStop callback below hides the indicator again.
                showLoading(true,true);
            }

            @Override
            public void onComplete(CurrentVersionInfoResp currentVersionInfoResp) {
                onVersionLoaded(currentVersionInfoResp);
            }

            @Override
            public void onStop() {
                showLoading(false,false);
            }

            @Override
            public void onFail(String response, String code) {
                TipsUtils.showShortSnackbar(versionContentView, response);
            }
        });
    }

    private void onVersionLoaded(CurrentVersionInfoResp versionInfoResp){
        // The version number fills the format argument of the version_instro_title string, so a
        // reply with version number 2.1 puts 2.1 into that title.
        versionTitleView.setText(getString(R.string.version_instro_title,versionInfoResp.getVersionNo()));
        versionContentView.setText(versionInfoResp.getVersionDesc());
    }

}
