/*
 * Shows a full-screen splash and then decides when and where to go next. It requires write-storage
 * permission. When online it checks for an app update, then either shows an update dialog or waits
 * so that the splash lasts about two seconds from the start of the check. Leaving the splash is
 * always driven by an animation on the root layout whose end callback calls enterNextScreen, so
 * the animation's duration serves as the delay. Both update dialogs share downloadReady,
 * apkUpdater and updateDialog, and cancelling a forced update ends the process.
 */
package com.welsalia.trip.act;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.common.utils.ApkUpdateUtils;
import com.talnetor.androidutils.api.UpdateApi;
import com.talnetor.androidutils.resp.UpdateModel;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.lzy.okgo.OkGo;

import java.util.List;

public class SplashActivity extends BaseActivity{

	private RelativeLayout rootLayout;
	private long startTime;
	private TextView titleView;
	private TextView contentView;
	/**
	 * True while an update dialog shows its description and no download has begun. The positive
	 * button sets it to false when it starts a download.
	 */
	private boolean downloadReady;
	private ApkUpdateUtils apkUpdater;
	private AlertDialog updateDialog;
	private final int requestCode = 126;

	@Override
	public void initView() {
		setSwipeEnabled(false);
		// When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, an existing task is being
		// brought forward. The splash closes at once instead of running again.
		if((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
			finish();
			return;
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		ImageView ivSplash = findView(R.id.iv_splash);
		Glide.with(TalneTorApplication.getAppContext()).load(R.drawable.splash_bg).into(ivSplash);
	}

	@Override
	public void onBackPressed() {
		// Do not allow user to cancel this screen.
	}

	@AfterPermissionGranted(requestCode)
	@Override
	public void initData() {
		// The same check is repeated here so that an early finish also stops the permission and
		// update flow.
		if((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
			finish();
			return;
		}
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if(EasyPermissions.hasPermissions(this, perms)){
			// Offline: the update check is skipped and the next screen follows after a fixed 1500
			// ms.
			if(!Utils.isNetworkAvailable(activity)){
				playFadeOutAnimation(1500);
				return;
			}
			UpdateApi.getInstance().checkUpdate(activity, Utils.getVersionName(this), Build.VERSION.RELEASE, new APIListener() {
				@Override
				public void onStart() {
					// apkUpdater and startTime are set only here. The dialog buttons and
					// waitAndEnter read them later, so they rely on onStart running before
					// onComplete or onFail.
					apkUpdater = new ApkUpdateUtils();
					startTime = System.currentTimeMillis();
				}

				@Override
				public void onComplete(Object response) {
					handleUpdateModel((UpdateModel) response);
				}

				public void handleUpdateModel(UpdateModel result) {
					// A getIsLastest value of "0" leads to an update dialog: the forced one when
					// getIsUpdate is "1", the optional one otherwise. Any other value goes
					// straight to the delayed entry.
					if("0".equals(result.getIsLastest())){
						if("1".equals(result.getIsUpdate())){
							showForceUpdateDialog(result);
						} else {
							showOptionalUpdateDialog(result);
						}
					} else {
						waitAndEnter();
					}
				}

				@Override
				public void onFail(String msg, String code) {
					// A failed check still lets the user in after the usual delay.
					TipsUtils.showShortSnackbar(rootLayout, msg);
					waitAndEnter();
				}
			});
		}else{
			EasyPermissions.requestPermissions(this, getString(R.string.rationale_contacts), requestCode, perms);
		}
	}

	private void waitAndEnter() {
		// Tops the splash time up to 2000 ms measured from onStart. A check that took 700 ms gives
		// a 1300 ms delay; one that took 2500 ms gives -500, which playFadeOutAnimation turns into
		// 0.
		long cost = System.currentTimeMillis() - startTime;
		playFadeOutAnimation(2000 - cost);
	}

	private void showForceUpdateDialog(final UpdateModel datamodel) {
		// Prevents a second dialog from stacking on one that is already showing.
		if (updateDialog == null || updateDialog.isShowing() == false) {
			downloadReady = true;
			updateDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).create();// 创建对话框
			Window window = updateDialog.getWindow();
			// The dialog cannot be cancelled and the back key is ignored, so only the dialog's
			// buttons can close it.
			updateDialog.setCancelable(false);
			// The dialog is shown first, and its window content is replaced by the inflated layout
			// at the end of this block.
			updateDialog.show();

			LayoutInflater  inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView=inflater.inflate(R.layout.update_dialog_layout,null);
			
			titleView = dialogView.findViewById(R.id.tv_title);
			contentView = dialogView.findViewById(R.id.tv_content);
			final LinearLayout progressLayout = dialogView.findViewById(R.id.ll_progress);
			final LinearLayout contentLayout = dialogView.findViewById(R.id.ll_content);
			final Button positiveButton = dialogView.findViewById(R.id.btn_positive);
			final Button negativeButton = dialogView.findViewById(R.id.btn_negative);
			final ProgressBar progressBar = dialogView.findViewById(R.id.progressBar);
		    final TextView percentage = dialogView.findViewById(R.id.tv_percentage);

			// 更新标题
			titleView.setText(R.string.hasNewVesion);
			contentView.setText(datamodel.getVersionDesc());
			contentLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In the forced dialog, starting the download hides the positive button. Only
					// cancel remains, and it now ends the process.
					if (downloadReady) {
						downloadReady = false;
						contentLayout.setVisibility(View.GONE);
						progressLayout.setVisibility(View.VISIBLE);
						positiveButton.setVisibility(View.GONE);
						negativeButton.setText(R.string.cancelDown);
						titleView.setText(R.string.downing);
						apkUpdater.download(SplashActivity.this,SplashActivity.this,datamodel.getUpdateUrl(),updateDialog,progressBar,percentage);
					}
				}
			});
			negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops the updater's downloads and every OkGo request tagged with this
					// activity before exiting or continuing.
					apkUpdater.cancelAll();
					OkGo.getInstance().cancelTag(SplashActivity.this);
					if(datamodel.getIsUpdate().equals("1")){
						// 更新类型
						System.exit(0);
					} else {
						updateDialog.dismiss();
						waitAndEnter();
					}
				}
			});
			window.setContentView(dialogView);
		}
	}
	
	
	/**
	 * Show Optional Update Dialog
	 *
	 * @param datamodel
	 *            update info
	 */
	private void showOptionalUpdateDialog(final UpdateModel datamodel) {
		if (updateDialog == null || updateDialog.isShowing() == false) {
			downloadReady = true;
			updateDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).create();// 创建对话框
			Window window = updateDialog.getWindow();
			updateDialog.setCancelable(false);
			updateDialog.show();

			LayoutInflater  inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView=inflater.inflate(R.layout.update_dialog_layout,null);

			titleView = dialogView.findViewById(R.id.tv_title);
			contentView = dialogView.findViewById(R.id.tv_content);
			final LinearLayout progressLayout = dialogView.findViewById(R.id.ll_progress);
			final LinearLayout contentLayout = dialogView.findViewById(R.id.ll_content);
			final Button positiveButton = dialogView.findViewById(R.id.btn_positive);
			final Button negativeButton = dialogView.findViewById(R.id.btn_negative);
			final ProgressBar progressBar = dialogView.findViewById(R.id.progressBar);
		    final TextView percentage = dialogView.findViewById(R.id.tv_percentage);

			// 更新标题
			titleView.setText(R.string.hasNewVesion);
			// 更新内容
			contentView.setText(datamodel.getVersionDesc());
			contentLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downloadReady) {
						downloadReady = false;
						contentLayout.setVisibility(View.GONE);
						progressLayout.setVisibility(View.VISIBLE);
						// In the optional dialog, the positive button stays visible during the
						// download and becomes a "download in background" action.
						positiveButton.setText(R.string.downInBackground);
						negativeButton.setText(R.string.cancelDown);
						titleView.setText(R.string.downing);
						apkUpdater.download(SplashActivity.this,SplashActivity.this,datamodel.getUpdateUrl(),updateDialog,progressBar,percentage);

					} else {
						// A second press closes the dialog and enters the app without cancelling
						// the running download. downloadReady is reset to true.
						downloadReady = true;
						updateDialog.dismiss();
						waitAndEnter();
					}
				}
			});
			negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					apkUpdater.cancelAll();
					OkGo.getInstance().cancelTag(SplashActivity.this);
					// The same forced-or-optional test as in the forced dialog, written with the
					// constant first so a null getIsUpdate value takes the optional path.
					if("1".equals(datamodel.getIsUpdate())){
						// 更新类型
						System.exit(0);
					} else {
						updateDialog.dismiss();
						waitAndEnter();
					}
				}
			});

			window.setContentView(dialogView);
		}
	}

	private  void playFadeOutAnimation(long delay) {
		AnimationSet animationSet = new AnimationSet(false);
		
		// The alpha goes from 1.0 to 1.0, so nothing visibly changes. The animation only acts as a
		// timer whose end starts the next screen.
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 1.0f);
		// A negative delay from waitAndEnter is clamped to zero.
		alpha.setDuration(delay < 0 ? 0 : delay);
		alpha.setFillAfter(true); // Freeze at last state
		animationSet.addAnimation(alpha);
		
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) { }
			@Override public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				enterNextScreen();
			}
		});
		rootLayout.startAnimation(animationSet);
	}

	protected void enterNextScreen() {
		// The guide is shown while the first-open preference is true; otherwise the app goes to
		// the home screen.
		boolean isGuide = PrefUtils.getFirstOpen();
		Intent intent = new Intent();
		if (isGuide) {
			intent.setClass(this, GuideActivity.class);
		} else {
			intent.setClass(this, HomeActivity.class);
		}
		startActivity(intent);
		// Finishing here keeps the back key from returning to the splash.
		finish();
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Without the permission, initData never moves past its request, so the splash closes
		// instead of waiting forever.
		finish();
		super.onPermissionsDenied(requestCode, perms);
	}

}
