/*
 * Voucher screen that builds one VoucherPage per tab from two parallel string arrays and wires the
 * pages to a ViewPager and TabLayout. A page loads its data when its tab is selected. Tapping the
 * explain row opens WebViewActivity with the type extra "voucher".
 */
package com.welsalia.trip.act.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.WebViewActivity;
import com.welsalia.trip.act.my.list.BasePage;
import com.welsalia.trip.act.my.list.VoucherPage;
import com.welsalia.trip.adapter2.MyTabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** 优惠券
 */

public class VoucherActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

    private Context context;
    private TabLayout tabLayout;//选项卡
    private ViewPager viewPager;//滑动页
    private List<BasePage> pages;//页面列表
    private String[] tabTitles;//选项卡标题
    /**
     * Parallel to tabTitles: the value at each index picks the status code for that tab's page, so
     * this array needs at least as many entries as tabTitles.
     */
    private String[] tabValues;
    private MyTabPagerAdapter pagerAdapter;
    private LinearLayout explainLayout;

    /**
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VoucherActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_voucher);
        findView();
    }

    private void findView() {
        // context is this activity, and it is cast to Activity when the pages are built.
        context=this;
        pages=new ArrayList<>();
        viewPager = findView(R.id.vp_voucher_pager);
        tabLayout = findView(R.id.tablayout);
        tabTitles = getResources().getStringArray(R.array.voucher_tab);
        tabValues=getResources().getStringArray(R.array.voucher_tab_values);
        explainLayout=findView(R.id.ll_explain);
    }

    @Override
    public void initData() {
        super.initData();
        setTitleRes(R.string.my_voucher);

        for (int i=0;i<tabTitles.length;i++){
            VoucherPage page;
            // Each tab value maps to a status code: NOTUSED gives "0", ALREADYUSED "1" and
            // BEOVERDUE "2", and an unknown value also gives "0". For example, values NOTUSED and
            // BEOVERDUE produce pages with "0" and "2".
            switch (tabValues[i]){
                case "NOTUSED"://未使用
                    page=new VoucherPage((Activity) context, "0");
                    break;
                case "ALREADYUSED"://已使用
                    page=new VoucherPage((Activity) context, "1");
                    break;
                case "BEOVERDUE"://已过期
                    page=new VoucherPage((Activity) context, "2");
                    break;
                default:
                    page=new VoucherPage((Activity) context, "0");
                    break;
            }
            pages.add(page);
        }
        pagerAdapter=new MyTabPagerAdapter(tabTitles,pages);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so every page stays alive off screen and keeps what it
        // has loaded.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        explainLayout.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions follow the order in which pages were added, so the selected tab's own page
        // loads. Every selection calls onLoad again.
        pages.get(position).onLoad();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_explain:
                Intent intent=new Intent(context, WebViewActivity.class);
                intent.putExtra("type","voucher");
                startActivity(intent);
                break;
        }
    }
}
