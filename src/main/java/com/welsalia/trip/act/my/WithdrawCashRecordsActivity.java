/*
 * Withdrawal records screen that makes one WithdrawRecordsPage per tab title and gives each a
 * record status by its tab position. The pages go to a ViewPager tied to a TabLayout, and
 * selecting a tab calls that page's onLoad.
 */
package com.welsalia.trip.act.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.my.list.WithdrawRecordsPage;
import com.welsalia.trip.adapter2.OtherTabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** 提现记录
 */

public class WithdrawCashRecordsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;//选项卡
    private ViewPager viewPager;//滑动页
    /**
     * Kept in the same order as tabTitles, so a tab position indexes its page directly.
     */
    private List<WithdrawRecordsPage> pages;//页面列表
    private String[] tabTitles;//选项卡标题
    private Context context;
    private OtherTabPagerAdapter pagerAdapter;

    /**
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawCashRecordsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_withdraw_cash_records);
        findView();
    }

    private void findView() {
        pages=new ArrayList<>();
        context=this;
        tabLayout = (TabLayout) findViewById(R.id.tab_Records_title);
        viewPager = (ViewPager) findViewById(R.id.vp_Records_pager);
        tabTitles = getResources().getStringArray(R.array.withdraw_cash_records_tab);
    }

    @Override
    public void initData() {
        setTitleRes(R.string.withdrawals_detailed);

        for (int i=0;i<tabTitles.length;i++){
            WithdrawRecordsPage page=new WithdrawRecordsPage(((Activity) context));
            // 选项卡序号映射到记录状态
            switch (i){
                case 0:
                    page.setRecordStatus(5);
                    break;
                case 1:
                    page.setRecordStatus(0);
                    break;
                case 2:
                    page.setRecordStatus(4);
                    break;
                case 3:
                    page.setRecordStatus(1);
                    break;
                case 4:
                    page.setRecordStatus(2);
                    break;
                case 5:
                    page.setRecordStatus(3);
                    break;
                default:
                    page.setRecordStatus(5);
                    break;
            }
            pages.add(page);
        }
        pagerAdapter=new OtherTabPagerAdapter(tabTitles,pages);
        viewPager.setAdapter(pagerAdapter);
        // Every page is kept off screen, so switching back to a tab doesn't rebuild its page.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position matches the order pages were added, and every selection calls onLoad again,
        // even on a page that has loaded before.
        pages.get(position).onLoad();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
