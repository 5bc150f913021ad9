/*
 * Runs the main screen: a tab bar that switches between a home fragment and a "my" fragment inside
 * one content container, plus a publish tab that opens another screen instead of switching.
 * initView creates both fragments but adds only the home one, and tabItemClick adds the other the
 * first time it is chosen. After that, switching only shows and hides, so selectedTab and
 * currentFragment must always match the highlighted tab and the visible fragment. While the screen
 * is resumed and the user is logged in, it starts and binds the message service, which logs in if
 * it is not already connected. The binding is released on every pause.
 */
package com.welsalia.trip.act;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.publish.AuthenticationActivity;
import com.welsalia.trip.act.publish.PublishActivity;
import com.welsalia.trip.fragment.BaseFragment;
import com.welsalia.trip.fragment.bind.MyFragment;
import com.welsalia.trip.home.HomeFragment;
import com.welsalia.trip.service.message.XmppService;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.PromptUtils;

public class HomeActivity extends BaseActivity{

	private View selectedTab;
	private HomeFragment homeFragment;
	private MyFragment mineFragment;
	private BaseFragment currentFragment;
	private FragmentManager fragmentManager;
	public XmppService xmppService;

	@Override
	protected void onResume() {
		super.onResume();
		// Logged in: start the service so it keeps running past the unbind in onPause, then bind
		// it. Logged out: disconnect any instance still held from an earlier bind.
		if(PrefUtils.getIsLogin()){
			startService( new Intent(this, XmppService.class));
			bindXmppService();
		}else{
			if(xmppService != null){
				xmppService.disconnect();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This runs on every pause, even when onResume never bound because the user was logged
		// out, so unbindXmppService must tolerate an unbound connection.
		unbindXmppService();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(homeFragment != null){
			homeFragment.refreshData();
		}
		if(intent != null){
			// A new intent that marks a fresh login by a member of type 0 shows the invite dialog.
			// Every other non-null intent resets the screen to the home tab.
			if(intent.getBooleanExtra("islogin",false)&& PrefUtils.getMemberType() == 0){
				showInviteDialog();
			}else{
				tabItemClick(findView(R.id.home));
			}
		}
	}

	public void tabItemClick(View v){
		if(fragmentManager ==null){
			fragmentManager = getSupportFragmentManager();
		}
		// Tapping the tab that is already selected does nothing.
		if(selectedTab !=v){
			BaseFragment to = null;
			switch (v.getId()) {
				case R.id.home:
					to =homeFragment;
					break;
				case R.id.my:
					to =mineFragment;
					break;
				case R.id.publish:
					if(PrefUtils.getIsLogin()){
						startActivity(new Intent(this, PublishActivity.class));
					}else {
						PromptUtils.goLogin(activity,false);
					}
					// Publish returns before the selection bookkeeping below, so the highlighted
					// tab and the visible fragment stay as they were.
					return;
			}
			// The "my" tab requires a login. When it sends the user to log in, the current tab and
			// fragment are left untouched.
			if(to instanceof MyFragment && !PrefUtils.getIsLogin()){
				PromptUtils.goLogin(activity,false);
				return;
			}
			
			selectedTab.setSelected(false);
			v.setSelected(true);
			selectedTab = v;
			// The first selection adds the fragment to R.id.content. Later selections only show it
			// and hide the current one, so fragment state survives tab switches.
			if(to.isAdded()){
				fragmentManager.beginTransaction().show(to).hide(currentFragment).commit();
			}else {
				fragmentManager.beginTransaction().add(R.id.content, to).show(to).hide(currentFragment).commit();
			}
			currentFragment = to;
		}
	}
	
	@Override
	public void initView() {
		setSwipeEnabled(false);
		setContentView(R.layout.activity_homepager);
		selectedTab = findView(R.id.home);
		selectedTab.setSelected(true);
		homeFragment = HomeFragment.newInstance();
		mineFragment = MyFragment.newInstance();
		fragmentManager = getSupportFragmentManager();
		// Only the home fragment is attached here. The "my" fragment is attached on its first
		// selection in tabItemClick.
		fragmentManager.beginTransaction().add(R.id.content, homeFragment).commit();
		currentFragment =homeFragment;
	}

	private void bindXmppService(){
		Intent intent = new Intent(this, XmppService.class);
		bindService(intent, xmppConnection, Context.BIND_AUTO_CREATE|Context.BIND_DEBUG_UNBIND);
	}

	private void unbindXmppService(){
		try{
			// Unbinding a connection that is not bound throws IllegalArgumentException, which
			// happens when the pause follows a logged-out resume. It is caught and only logged.
			unbindService(xmppConnection);
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}
	}

	ServiceConnection xmppConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Keeps a reference to the service so onResume can disconnect it later. It logs in
			// with the stored credentials only when not already connected, so rebinding on each
			// resume does not log in again.
			xmppService = ((XmppService.XmppBinder)service).getService();
			if(!xmppService.isConnected()){
				String userId = PrefUtils.getUserId();
				String pwd = PrefUtils.getPwd();
				xmppService.login(userId,pwd);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// This is called when the binding is lost, not on unbindService, so xmppService can
			// still be non-null after onPause.
			xmppService = null;
		}
	};

	private void showInviteDialog(){
		// The dialog fills the screen: the decor padding is removed and the window is sized to the
		// screen dimensions supplied by the base class.
		final Dialog dialog = new Dialog(activity, R.style.input_dialog_style);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params;
		window.getDecorView().setPadding(0, 0, 0, 0);// 消除边距
		params = window.getAttributes();
		params.width = screenWidth;// 当前屏幕的宽度, 单位:px(像素)
		params.height = screenHeight;
		window.setAttributes(params);
		dialog.setContentView(R.layout.dialog_invite);
		ImageView myInvite = dialog.findViewById(R.id.imageview1);
		ImageView deleteIcon = dialog.findViewById(R.id.imageview2);
		TextView changeInvite = dialog.findViewById(R.id.textview1);
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		myInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, AuthenticationActivity.class);
				startActivity(intent);
			}
		});
		// The image and the text both dismiss the dialog and open AuthenticationActivity. Only the
		// delete icon closes it without navigating.
		changeInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, AuthenticationActivity.class);
				startActivity(intent);

			}
		});
		dialog.show();
	}

}
