/*
 * Hosts bank-card binding as tabbed pages. The tab titles come from a string array, and the
 * adapter makes one fragment per title through FragmentFactory. The "bindMobileNo" extra is kept
 * and exposed through getBindMobileNo. Activity results with request codes 37, 38 or 39 are passed
 * on to the page at index 0.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.fragment.bind.FragmentFactory;

/**
 * 绑定银行卡
 */
public class BindBankCardActivity extends BaseActivity {
    //viewpager
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String[] tabTitles;
    //adapter
    private BankCardPagerAdapter adapter;
    //我的手机号，从余额主页那边传进来
    private String bindMobileNo;

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BindBankCardActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_bind_bankcard);
        // Set by BankCardActivity's launch bundle. It is null if that extra is missing.
        bindMobileNo = getIntent().getExtras().getString("bindMobileNo");
        viewPager = (ViewPager) findViewById(R.id.vp_bindCard_pager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabTitles = getResources().getStringArray(R.array.bind_bankCard_tab);
    }

    @Override
    public void initData() {
        setTitleRes(R.string.my_bind_bank_card);
        adapter = new BankCardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        //关联
        tabLayout.setupWithViewPager(viewPager);

    }

    public String getBindMobileNo() {
        return bindMobileNo;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //让处于viewpager第一个界面的fragment去处理返回的结果
        if (requestCode == 37 || requestCode == 38 || requestCode == 39) {
            // getItem(0) goes through FragmentFactory.createFragment(0) rather than looking up the
            // fragment the pager attached. Other request codes are handled only by super.
            adapter.getItem(0).onActivityResult(requestCode, resultCode, data);
        }

    }

    private class BankCardPagerAdapter extends FragmentStatePagerAdapter {

        public BankCardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.createFragment(position);
        }

        @Override
        public int getCount() {
            // The page count equals the number of titles, so every position getPageTitle receives
            // is a valid index into tabTitles.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
