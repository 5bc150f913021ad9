/*
 * Shows order lists in two tabs, one OrderListFragment built with "0" and one with "1". When
 * PrefUtils reports member type 1, a switch icon is shown. Tapping it flips currentMode between 0
 * and 1, retitles the screen, plays a content animation and passes the new mode to both fragments.
 * For any other member type no switch listener is set and the mode stays 0.
 */
package com.welsalia.trip.act.my;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.adapter.TabFragmentAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.fragment.BaseFragment;
import com.welsalia.trip.fragment.bind.OrderListFragment;
import com.talnetor.androidutils.utils.PrefUtils;

import java.util.ArrayList;

/**
 * 购约单列表
 */
public class OrderListActivity extends BaseActivity {

	private ArrayList<BaseFragment> orderFragments;
	
	private OrderListFragment buyFragment, beBuyFragment;
	
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private ImageView switchIcon;
	private LinearLayout contentLayout;
	private TextView titleText;
	
	/**
	 * Starts at 0 and is toggled only by the switch icon; the title shows buyOrderList for 0 and
	 * beBuyOrderList for 1.
	 */
	private int currentMode = 0;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_orderlist);
		
		setTitleRes(R.string.orderList);
		
		titleText = findView(R.id.title);
		switchIcon = findView(R.id.switchIV);
		contentLayout = findView(R.id.contentLayout);
		tabLayout = findView(R.id.indicator);
		viewPager = findView(R.id.viewpager);
	}

	@Override
	protected void initData() {
		initFragments();
		
		tabLayout.setupWithViewPager(viewPager);
		// Tab titles come from the orderLabel array, in the same order as the fragments.
		viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.orderLabel), orderFragments));
		
		if (PrefUtils.getMemberType() == 1) {
			switchIcon.setVisibility(View.VISIBLE);
			titleText.setText(getString(R.string.buyOrderList));
			switchIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap flips the mode, so two taps bring it back to 0.
					currentMode = (currentMode == 0 ? 1 : 0);
					titleText.setText(getString(currentMode == 0 
							? R.string.buyOrderList : R.string.beBuyOrderList));
					
					contentLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_ordercontent));
					// Both fragments always get the same mode, so the two tabs stay in step.
					buyFragment.setMemberType(currentMode);
					beBuyFragment.setMemberType(currentMode);
				}
			});
		}
	}

	private void initFragments() {
		orderFragments = new ArrayList<>();
		// Both fragments start with mode 0, the initial currentMode.
		buyFragment = OrderListFragment.newInstance(currentMode, "0");
		beBuyFragment = OrderListFragment.newInstance(currentMode, "1");
		

		orderFragments.add(buyFragment);
		orderFragments.add(beBuyFragment);
		
	}
	
}
