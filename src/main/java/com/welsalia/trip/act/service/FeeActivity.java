/*
 * Runs a two-step tipping flow for the server identified by the serverNo extra. First, label list
 * "4" is loaded and shown as preset amount buttons beside a free-entry amount field. Confirming
 * the amount requests a pay page, which returns a payment number and allowed pay types. Those
 * types fill the pay-way list, and the money panel animates out so the pay panel can slide in.
 * Paying builds an XML order from the pay response and starts WelsaliaChannelActivity, whose
 * result comes back through onNewIntent as an "xml" extra.
 */
package com.welsalia.trip.act.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.welsalia.plugin.activity.WelsaliaChannelActivity;
import com.welsalia.trip.R;
import com.welsalia.trip.adapter.PayWayAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.api.ServerApi;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.bean.LabelBean;
import com.talnetor.androidutils.bean.PayWayBean;
import com.talnetor.androidutils.resp.GetLabelListResp;
import com.talnetor.androidutils.resp.PayResp;
import com.talnetor.androidutils.resp.RewardPayPageResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.UIHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Only one of moneyLayout and payLayout is meant to be visible at a time, and onBackPressed picks
 * its exit animation from whichever one is showing.
 */
public class FeeActivity extends BaseActivity {
	
	private LinearLayout moneyLayout;
	/** 金额快速选择 */
	private LinearLayout moneyOptionsLayout;
	private EditText amountEdit;
	private Button confirmButton;
	
	private LinearLayout payLayout;
	private ListView payWayList;
	private Button payButton;
	
	/**
	 * Read once from the launching intent in initData and sent with the pay-page request.
	 */
	private String serverNo;
	/** 充值编号，打赏支付页返回 */
	private String payNo;
	/**
	 * Amount chosen at confirm time, either a preset label's text without the yuan suffix or the
	 * raw edit text; the pay request sends it again.
	 */
	private String money;
	/**
	 * Preset amount view that was last tapped; it counts only while isSelected() is true, because
	 * typing in the amount field clears the selection.
	 */
	private TextView selectedMoneyView;
	/** 是否正在退出 */
	private boolean exiting;
	
	/**
	 * Backing list shared with payWayAdapter; it is filled in place so the adapter sees the change
	 * after notifyDataSetChanged.
	 */
	private ArrayList<PayWayBean> payWays;
	private PayWayAdapter payWayAdapter;
	/**
	 * Zero means no pay way has been picked yet, since the cases bindPayWays keeps all use nonzero
	 * IDs.
	 */
	private int selectedPayType;
	
	/**
	 * Setting the new intent first makes later getIntent calls return the payment result rather
	 * than the original launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle bundle = getIntent().getExtras();
		if(bundle == null) return;
		if (bundle.containsKey("xml")) {
			String xml = bundle.getString("xml");
			// 解析支付结果
			try {
				// If the trade_status tags are missing, indexOf returns -1 and substring throws;
				// the catch below then swallows it and no message is shown.
				int begin = xml.indexOf("<trade_status>");
				int end = xml.indexOf("</trade_status>");
				String status = xml.substring("<trade_status>".length() + begin, end);
				if ("SUCCESS".equals(status)) {
					TipsUtils.showShortSnackbar(moneyLayout, "打赏成功");
					// The one-second delay lets the success snackbar show before onBackPressed
					// animates the pay panel out and finishes.
					UIHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							onBackPressed();
						}
					}, 1000);
				} else if ("UNPAY".equals(status)) {
					TipsUtils.showShortSnackbar(moneyLayout,
							getString(R.string.no_payment));
				} else {
					TipsUtils.showShortSnackbar(moneyLayout,
							getString(R.string.payment_failure));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets exiting when the exit animation starts, so repeated back presses during the animation
	 * do nothing. The activity finishes only in onAnimationEnd. If neither panel is visible, it
	 * finishes at once.
	 */
	@Override
	public void onBackPressed() {
		if(!exiting){
			if(moneyLayout.getVisibility() == View.VISIBLE){
				Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_dialog_scale_off);
				anim.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						exiting = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						FeeActivity.super.onBackPressed();
						overridePendingTransition(0, 0);
					}
				});
				moneyLayout.startAnimation(anim);
			}else if(payLayout.getVisibility() == View.VISIBLE){
				Animation anim = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_out);
				anim.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						exiting = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						FeeActivity.super.onBackPressed();
						overridePendingTransition(0, 0);
					}
				});
				payLayout.startAnimation(anim);
			}else{
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * Any touch that reaches the activity and not a panel view is treated as a back press, so
	 * tapping outside the panels dismisses the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		onBackPressed();
		return true;
	}
	
	@Override
	public void initView() {
		fastClickGuard = false;
		setSwipeEnabled(false);
		setContentView(R.layout.activity_fee);
		
		moneyLayout = findView(R.id.layout1);
		moneyOptionsLayout = findView(R.id.layout2);
		amountEdit = findView(R.id.edittext1);
		confirmButton = findView(R.id.btn1);
		
		payLayout = findView(R.id.layout3);
		payWayList = findView(R.id.listView);
		payButton = findView(R.id.btn2);
	}
	
	@Override
	protected void initData() {
		// initView must already have run, because the watcher, adapter and listeners are attached
		// to the views it found.
		Intent intent = getIntent();
		serverNo = intent.getStringExtra("serverNo");
		
		addAmountWatcher(amountEdit);
		
		payWays = new ArrayList<PayWayBean>();
		payWayAdapter = new PayWayAdapter(activity, payWays);
		
		// Single choice mode keeps exactly one pay way checked, and the click listener mirrors
		// that choice into selectedPayType.
		payWayList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		payWayList.setAdapter(payWayAdapter);
		
		payWayList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPayType = payWays.get(position).getPayTypeID();
			}
		});
		confirmButton.setOnClickListener(confirmClickListener);
		payButton.setOnClickListener(payClickListener);
		
		// The money panel appears only after this label request succeeds; on failure the screen
		// backs out.
		UserApi.getInstance().getLabelList(activity, "4", labelListListener);
	}
	
	/**
	 * A selected preset wins over typed text. For example, a preset whose text is "50" followed by
	 * the yuan string yields money "50". An empty amount shows a snackbar and sends no request.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(selectedMoneyView != null && selectedMoneyView.isSelected()){
				money = selectedMoneyView.getText().toString().replace(getString(R.string.yuan), "");
			}else{
				money = amountEdit.getText().toString();
			}
			if(TextUtils.isEmpty(money)){
				TipsUtils.showShortSnackbar(getWindow().getDecorView(),
						getString(R.string.noFeeMoney));
			}else{
				ServerApi.getInstance().getRewardPayPage(activity, serverNo, money, payPageListener);
			}
		}
	};
	
	/**
	 * Clearing the edit text must come before the new view is selected: the watcher's
	 * afterTextChanged deselects selectedMoneyView, so doing it later would undo the new
	 * selection.
	 */
	private View.OnClickListener moneyOptionClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			amountEdit.setText("");
			if(selectedMoneyView != null) selectedMoneyView.setSelected(false);
			selectedMoneyView = (TextView) v;
			selectedMoneyView.setSelected(true);
		}
	};
	
	/**
	 * payNo comes from the pay-page response, so this path needs confirm to have completed first.
	 */
	private View.OnClickListener payClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(selectedPayType == 0){
				TipsUtils.showShortSnackbar(moneyLayout,
						getString(R.string.not_select_payment_method));
			}else{
				ServerApi.getInstance().pay(activity, payNo, "1",
						selectedPayType, "android", money, payListener);
			}
		}
	};
	
	private APIListener<GetLabelListResp> labelListListener = new APIListener<GetLabelListResp>() {
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onFail(String pmsg, String msg) {
			onBackPressed();
		}
		
		@Override
		public void onComplete(GetLabelListResp t) {
			showLabelList(t);
		}
		
		private void showLabelList(GetLabelListResp t){
			showLabels(t.getLabelList());
		}
	};
	
	/**
	 * Each label becomes a TextView with weight 1 and width 0, so all labels share the row
	 * equally. Every view except the last gets a right margin equal to the padding, so no gap is
	 * left at the end.
	 */
	private void showLabels(ArrayList<LabelBean> labels){
		int padding = getResources().getDimensionPixelSize(R.dimen._20px2dp);
		for(int i = 0; i < labels.size(); i++){
			TextView view = new TextView(activity);
			LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			if(i != labels.size() - 1) params.rightMargin = padding;
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.sel_fee_moneybg);
			view.setGravity(Gravity.CENTER);
			view.setPadding(padding, padding, padding, padding);
			view.setText(labels.get(i).getName());
			view.setTextColor(getResources().getColorStateList(R.color.sel_moneytextcolor));
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			moneyOptionsLayout.addView(view);
			view.setOnClickListener(moneyOptionClickListener);
		}
		// Visibility and the scale-in animation are set only after the buttons are added, so the
		// panel never opens empty.
		moneyLayout.setVisibility(View.VISIBLE);
		moneyLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_dialog_scale_on));
	}
	
	private APIListener<RewardPayPageResp> payPageListener = new APIListener<RewardPayPageResp>() {
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onFail(String pmsg, String msg) {
			
		}
		
		@Override
		public void onComplete(RewardPayPageResp t) {
			bindPayWays(t);
		}
		
		private void bindPayWays(RewardPayPageResp t){
			// The pay page's server number is stored as payNo, which the pay request sends later.
			payNo = t.getServerNo();
			payWays.clear();
			ArrayList<Integer> ids = t.getPayClasses();
			// Only IDs 4, 5 and 1 become rows, each with its own icon and strings; any other ID is
			// skipped without a row.
			for(Integer integer : ids){
				switch (integer) {
				case 4:
					payWays.add(new PayWayBean(integer,
							R.drawable.fw_ljcz_weixin, getString(R.string.wechat), 
							getString(R.string.wxpay_subtitle)));
					break;
					
				case 5:
					payWays.add(new PayWayBean(integer,
							R.drawable.fw_ljcz_zhifubao, getString(R.string.alipay), 
							getString(R.string.alipay_subtitle)));
					break;
					
				case 1:
					payWays.add(new PayWayBean(integer,
							R.drawable.fw_ljcz_yinlian, getString(R.string.unionpay), 
							getString(R.string.yinlian_subtitle)));
					break;

				default:
					break;
				}
			}
			payWayAdapter.notifyDataSetChanged();
			// The button text is formatted from the server's actual amount, not the locally
			// entered money string.
			payButton.setText(getString(R.string.order_pay_money, t.getActualAmount()));
			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_dialog_scale_off);
			anim.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				// The panels are swapped only when the scale-off ends, so the pay panel slides in
				// after the money panel has gone.
				@Override
				public void onAnimationEnd(Animation animation) {
					moneyLayout.setVisibility(View.GONE);
					payLayout.setVisibility(View.VISIBLE);
					payLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in));
				}
			});
			moneyLayout.startAnimation(anim);
		}
	};

	/**
	 * 增加金额输入监听器
	 * 
	 * @param editText
	 */
	public void addAmountWatcher(final EditText editText) {
		// onTextChanged caps input at five integer digits and two decimals. It turns a lone "."
		// into "0." and cuts a leading zero that is not followed by a dot. Each setText fires the
		// watcher again, and the second pass sees text that already fits.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// A cut is needed if there are more than two decimals or the dot sits past
					// index 5. For "123456.789" the dot is at 6, so mstart is "12345" and mend
					// ".78", giving "12345.78".
					if (s.length() - 1 - s.toString().indexOf(".") > 2
							|| s.toString().indexOf(".") > 5) {
						String mstart = "";
						String mend = "";
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							mend = s.toString().substring(
									s.toString().indexOf("."),
									s.toString().indexOf(".") + 3);
						} else {
							mend = s.toString().substring(
									s.toString().indexOf("."),
									s.toString().length());
						}
						if (s.toString().indexOf(".") > 5) {
							mstart = s.toString().substring(0, 5);
						} else {
							mstart = s.toString().substring(0,
									s.toString().indexOf("."));
						}
						s = mstart + mend;
						editText.setText(s);

						editText.setSelection(s.length());
					}

				} else {
					// Without a dot, "123456" is cut to "12345" and the cursor moves to the end.
					if (s.toString().length() > 5) {
						s = s.toString().substring(0, 5);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot at index 2.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}

				// "05" is cut to "0", while "0.5" is kept because its second character is the dot.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including the clear in moneyOptionClickListener, drops the preset
				// selection so the typed amount is used at confirm.
				if(selectedMoneyView != null){
					selectedMoneyView.setSelected(false);
				}
			}
		});
	}
	
	private APIListener<PayResp> payListener = new APIListener<PayResp>() {
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onFail(String pmsg, String msg) {
			
		}
		
		@Override
		public void onComplete(PayResp t) {
			startPayActivity(t);
		}
		
		// Only the sign is URL-encoded, and only the product name and description are
		// HTML-escaped; String.valueOf turns a null into the text "null". Other values are added
		// as they are, and the product code, number, extra, orders and extend tags are sent empty.
		private void startPayActivity(PayResp t){
			StringBuilder sbXML = new StringBuilder();
			String sign = urlEncode(t.getSign());
			sbXML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
					.append("<welsalia>")
					.append("<request>")
					.append("<merchant_code>").append(t.getMerchantNo())
					.append("</merchant_code>")
					.append("<notify_url>").append(t.getNotifyUrl())
					.append("</notify_url>")
					.append("<interface_version>")
					.append(t.getInterfaceVersion())
					.append("</interface_version>")
					.append("<sign_type>").append(t.getSignType())
					.append("</sign_type>").append("<sign>")
					.append(sign).append("</sign>").append("<trade>")
					.append("<order_no>").append(t.getOrderNo())
					.append("</order_no>").append("<order_time>")
					.append(t.getOrderTime()).append("</order_time>")
					.append("<order_amount>").append(t.getOrderMoney())
					.append("</order_amount>").append("<product_name>")
					.append(TextUtils.htmlEncode(String.valueOf(t.getProductName()))).append("</product_name>")
					.append("<redo_flag>").append(t.getRedoFlag())
					.append("</redo_flag>").append("<product_code>")
					.append("").append("</product_code>")
					.append("<product_num>").append("")
					.append("</product_num>")
					.append("<extra_return_param>").append("")
					.append("</extra_return_param>")
					.append("<orders_info>").append("").append("</orders_info>")
					.append("<extend_param>").append("")
					.append("</extend_param>").append("<product_desc>")
					.append(TextUtils.htmlEncode(String.valueOf(t.getProductDesc()))).append("</product_desc>")
					.append("<pay_type>").append(t.getPayType())
					.append("</pay_type>").append("</trade>")
					.append("</request>").append("</welsalia>");
			Intent intent = new Intent(activity, WelsaliaChannelActivity.class);
			intent.putExtra("xml", sbXML.toString());
			// The class name is passed under ActivityName, and the payment result is read back in
			// onNewIntent from the "xml" extra.
			intent.putExtra("ActivityName", "com.welsalia.trip.act.service.FeeActivity");
			startActivity(intent);
		}
	};
	
	/**
	 * URLEncoder.encode with UTF-8 turns spaces into "+" and reserved characters into percent
	 * escapes, so a sign like "a+b=" becomes "a%2Bb%3D".
	 */
	public String urlEncode(String str) {
		String result = str;
		try {
			// The encoded text is ASCII only, so converting it to bytes and back with the default
			// charset leaves it unchanged.
			result = new String(URLEncoder.encode(str, "utf-8").getBytes());
		} catch (UnsupportedEncodingException e) {
			result = result.replaceAll("\\+", "%2B");
			e.printStackTrace();
		}
		return result;
	}
}
