package com.welsalia.trip.fragment.bind;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.act.message.MessageActivity;
import com.welsalia.trip.act.my.AboutActivity;
import com.welsalia.trip.act.my.BalanceActivity;
import com.welsalia.trip.act.my.CollectListActivity;
import com.welsalia.trip.act.my.InvitationActivity;
import com.welsalia.trip.act.my.OrderListActivity;
import com.welsalia.trip.act.my.PersonInfoActivity;
import com.welsalia.trip.act.my.PersonalDataActivity;
import com.welsalia.trip.act.my.ServiceListActivity;
import com.welsalia.trip.act.my.SettingsActivity;
import com.welsalia.trip.fragment.BaseFragment;
import com.welsalia.trip.messagelist.MsgListManager;
import com.welsalia.trip.model.message.MsgListModel;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.resp.MessageNotifyListResp;
import com.talnetor.androidutils.resp.MyInfoResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.PromptUtils;
import com.talnetor.androidutils.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the user's own profile page. Cached profile values appear at once. When logged in, the
 * server copy replaces them on every resume. The message badge sums a local unread count and a
 * server count.
 */
public class MyFragment extends BaseFragment implements OnClickListener {

	private boolean needsRefresh = false;
	private TextView nicknameText, balanceText, processingText, messageText;
	private int noReadMessageCount = 0;
	private RoundedImageView avatarImage;
	private int unreadTotal;

	public MyFragment() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_my, container, false);
		Toolbar toolbar = findView(root, R.id.toolbar);
		// From API 19 the toolbar is pushed down by the status bar height. The status_back view is
		// sized to that same height so it fills the gap. On older versions neither view is
		// touched.
		if (Build.VERSION.SDK_INT >= 19) {
			toolbar.setPadding(0, (int) Utils.getStatusBarHeight(activity), 0, 0);

			View statusBackView = findView(root, R.id.status_back);
			statusBackView.setVisibility(View.VISIBLE);
			statusBackView.setBackgroundColor(getResources().getColor(
					R.color.c22000000));
			statusBackView.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.getStatusBarHeight(activity)));
		}
		// Empty title so only the custom title view shows text.
		toolbar.setTitle("");
		activity.setSupportActionBar(toolbar);
		TextView titleText = findView(root, R.id.title);
		titleText.setText(getString(R.string.me));

		nicknameText = findView(root, R.id.textview1);
		balanceText = findView(root, R.id.textview3);
		processingText = findView(root, R.id.textview4);
		messageText = findView(root, R.id.textview6);
		avatarImage = findView(root, R.id.imageview1);

		findView(root, R.id.imageview2).setOnClickListener(this);
		findView(root, R.id.textview2).setOnClickListener(this);
		findView(root, R.id.textview5).setOnClickListener(this);
		findView(root, R.id.textview7).setOnClickListener(this);
		findView(root, R.id.textview8).setOnClickListener(this);
		findView(root, R.id.textview9).setOnClickListener(this);
		findView(root, R.id.layout1).setOnClickListener(this);
		findView(root, R.id.layout2).setOnClickListener(this);
		findView(root, R.id.layout3).setOnClickListener(this);
		findView(root, R.id.layout4).setOnClickListener(this);

		// Fills the page from values that showMyInfo saved to prefs. This keeps it from being
		// blank before the network reply, or when logged out and no request is made.
		Glide.with(TalneTorApplication.getAppContext())
				.load(Utils.getImageCompress("http://images.example/" + PrefUtils.getCachedAvatarPath())).asBitmap()
				.placeholder(R.drawable.placeholder_square).dontAnimate().into(avatarImage);
		nicknameText.setText(PrefUtils.getNickName());
		// Any value other than "M", in any case, gets the pink icon. That includes null.
		if ("M".equalsIgnoreCase(PrefUtils.getSex())) {
			Drawable drawable = getResources().getDrawable(R.drawable.fw_man_blue);
			// setCompoundDrawables draws nothing unless bounds are already set, so they are set to
			// the drawable's intrinsic size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			nicknameText.setCompoundDrawables(
					null,
					null,
					drawable, null);
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.fw_woman_pink);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			nicknameText.setCompoundDrawables(
					null,
					null,
					drawable, null);
		}

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged out means no request, so the cached values stay on screen.
		if (PrefUtils.getIsLogin()) {
			refreshData();
		}
	}

	private void refreshData() {
		// 我的信息
		UserApi.getInstance().getMyInfo(activity, new APIListener<MyInfoResp>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(MyInfoResp resp) {
				showMyInfo(resp);
			}

			@Override
			public void onFail(String respMsg, String respCode) {

			}
		});
	}

	/**
	 * Updates the views and writes the profile back to prefs, so the next onCreateView starts from
	 * these values.
	 */
	protected void showMyInfo(MyInfoResp resp) {
		Glide.with(TalneTorApplication.getAppContext())
				.load(Utils.getImageCompress("http://images.example/" + resp.getHeadPortrait())).asBitmap()
				.placeholder(R.drawable.placeholder_square).dontAnimate().into(avatarImage);
		nicknameText.setText(resp.getNickname());
		if ("M".equalsIgnoreCase(resp.getSex())) {
			Drawable drawable = getResources().getDrawable(R.drawable.fw_man_blue);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			nicknameText.setCompoundDrawables(
					null,
					null,
					drawable, null);
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.fw_woman_pink);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			nicknameText.setCompoundDrawables(
					null,
					null,
					drawable, null);
		}
		balanceText.setText(getString(R.string.money, resp.getBalance()));
		// Stored before showUnreadCount below, which adds it to the local unread count. Until the first
		// reply it stays 0.
		noReadMessageCount = resp.getNoReadMessageCount();
		PrefUtils.setCachedAvatarPath(resp.getHeadPortrait());
		PrefUtils.setNickName(resp.getNickname());
		PrefUtils.setSex(resp.getSex());
		// Member type "0" is stored as 0. Any other value, including null, is stored as 1.
		PrefUtils.setMemberType("0".equals(resp.getMemberType()) ? 0 : 1);
		int processingCount = resp.getProcessingCount();
		// Counts above 9 show "···". For example, 12 shows "···", 3 shows "3", and 0 hides the
		// view.
		processingText.setText(processingCount > 9 ? "···" : String.valueOf(processingCount));
		processingText.setVisibility(processingCount > 0 ? View.VISIBLE : View.GONE);

		// 消息
		showUnreadCount();
	}

	@Override
	public void onClick(View v) {
		// Balance, invitation, messages and settings need login and otherwise open the login
		// prompt. The other entries open directly.
		switch (v.getId()) {
		case R.id.imageview2:
			PersonalDataActivity.start((Context) activity);
			break;

		case R.id.layout1:
			Intent intent = new Intent(activity, PersonInfoActivity.class);
			// The person info screen receives the cached user ID as "accountNo".
			intent.putExtra("accountNo", PrefUtils.getUserId());
			startActivity(intent);

			break;

		case R.id.layout2:
			if (PrefUtils.getIsLogin()) {
				BalanceActivity.start((Context) activity);
			} else {
				PromptUtils.goLogin(activity, false);
			}
			break;

		case R.id.textview2:
			if (PrefUtils.getIsLogin()) {
				InvitationActivity.start((Context) activity);
			} else {
				PromptUtils.goLogin(activity, false);
			}
			break;

		case R.id.layout3:
			startActivity(new Intent(activity, OrderListActivity.class));
			break;

		case R.id.layout4:
			if (PrefUtils.getIsLogin()) {
				startActivity(new Intent(activity, MessageActivity.class));
			} else {
				PromptUtils.goLogin(activity, false);
			}
			break;

		case R.id.textview8:
			AboutActivity.start((Context) activity);
			break;

		case R.id.textview7:
			if (PrefUtils.getIsLogin()) {
				SettingsActivity.start((Context) activity);
			} else {
				PromptUtils.goLogin(activity, false);

			}

			break;

		case R.id.textview5:
			startActivity(new Intent(activity, ServiceListActivity.class));
			break;

		case R.id.textview9:
			startActivity(new Intent(activity, CollectListActivity.class));
			break;

		}

	}

	public static MyFragment newInstance() {
		return new MyFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy. Events arrive for the fragment's whole lifetime,
		// not only while its view is shown.
		EventBus.getDefault().register(this);
	}

	/**
	 * MAIN thread mode is needed because both handlers write to views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MsgListModel info) {
		showUnreadCount();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageNotifyListResp resp) {
		// Ignored unless the view exists and the page is visible. Otherwise the badge is
		// recomputed on the next showMyInfo or MsgListModel event.
		if (isViewCreated && isUserVisible) {
			needsRefresh = true;
			showUnreadCount();
		}
	}

	private void showUnreadCount() {
		// Badge value is the local unread count plus the server count from the last showMyInfo.
		// For example, 4 + 7 = 11 shows "···", 4 + 0 shows "4", and 0 + 0 hides the badge.
		unreadTotal = MsgListManager.getTotalUnreadCount(activity) + noReadMessageCount;
		if (unreadTotal > 0) {
			if (unreadTotal > 9) {
				messageText.setText("···");
			} else {
				messageText.setText(unreadTotal + "");
			}
			messageText.setVisibility(View.VISIBLE);
		} else {
			messageText.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
