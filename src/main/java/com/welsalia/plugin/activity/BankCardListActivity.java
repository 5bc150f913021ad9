/*
 * Builds a two-tab bank card picker in code and fills it from the gateway. onCreate lays out the
 * close row, the credit and debit tabs and a list, then a background thread posts
 * service=pay_channel with the order key and gateway id from the Intent. The parsed channel list
 * is appended to bankCards on the UI thread, and a simulated credit-tab click hands control to the
 * shared tab listener. The fields are package-visible and are reachable by the listeners built
 * with this activity.
 */
package com.welsalia.plugin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsalia.plugin.model.BankCardInfo;
import com.welsalia.plugin.model.OrderInfo;
import com.welsalia.plugin.util.HttpUtils;
import com.welsalia.plugin.util.PayConstants;
import com.welsalia.plugin.util.XmlResponseParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择银行卡页：信用卡/借记卡两个标签，卡列表取自网关的支付通道
 */
public class BankCardListActivity extends WelsaliaBaseActivity {

    BankCardInfo selectedCard;
    /**
     * Stays empty until the gateway answers; it is filled only on the UI thread.
     */
    List<BankCardInfo> bankCards = new ArrayList<BankCardInfo>();
    /**
     * This is the ArrayAdapter's backing list, so the rows shown are exactly these strings. Code
     * that changes the list directly must call notifyDataSetChanged on bankListAdapter.
     */
    List<String> bankNames = new ArrayList<String>();
    ListView bankListView;
    TextView creditTabText, debitTabText;
    View creditIndicator, debitIndicator;
    BaseAdapter bankListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One listener instance serves the close row and both tabs, and the response callback
        // below reuses it.
        final BankCardTabClickListener tabListener = new BankCardTabClickListener(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView closeText = addText(layout, "关闭");
        closeText.setId(200001);
        closeText.setOnClickListener(tabListener);
        LinearLayout tabs = new LinearLayout(this);
        final LinearLayout creditTab = addTab(tabs, 100002, "信用卡");
        // getChildAt(0) and getChildAt(1) rely on addTab adding the label first and the indicator
        // second.
        creditTabText = (TextView) creditTab.getChildAt(0);
        creditIndicator = creditTab.getChildAt(1);
        LinearLayout debitTab = addTab(tabs, 100003, "借记卡");
        debitTabText = (TextView) debitTab.getChildAt(0);
        debitIndicator = debitTab.getChildAt(1);
        creditTab.setOnClickListener(tabListener);
        debitTab.setOnClickListener(tabListener);
        layout.addView(tabs);
        bankListView = new ListView(this);
        bankListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, bankNames);
        bankListView.setAdapter(bankListAdapter);
        bankListView.setOnItemClickListener(new BankCardItemClickListener(this));
        layout.addView(bankListView);
        setContentView(layout);

        final Map<String, String> params = new HashMap<String, String>();
        params.put("service", "pay_channel");
        params.put("orderkey", getIntent().getStringExtra("orderkey"));
        params.put("gateway_id", getIntent().getStringExtra("gateway_id"));
        // The request runs off the main thread because Android refuses network calls on the UI
        // thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream inputStream = HttpUtils.postForm(PayConstants.gatewayUrl(), params, "UTF-8");
                    // A null stream or a null channel list leaves the list empty. Exceptions are
                    // only printed, so in every failure case the page simply stays empty.
                    if (inputStream != null) {
                        final OrderInfo orderInfo = XmlResponseParser.parsePayChannelList(inputStream);
                        inputStream.close();
                        if (orderInfo.getChannelList() != null) {
                            // The list change and the tab click are posted to the UI thread
                            // because the adapter and views may only be touched there.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    bankCards.addAll(orderInfo.getChannelList());
                                    // Invokes the listener as if the credit tab were tapped, so
                                    // the credit tab is what the listener handles first once data
                                    // arrives.
                                    tabListener.onClick(creditTab);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Each tab is a vertical box holding its label and then a 4 px indicator bar. The bar is
     * INVISIBLE rather than GONE, so it keeps its space and the label doesn't shift when it shows.
     * Width 0 with weight 1 splits the row evenly between the tabs.
     */
    private LinearLayout addTab(LinearLayout tabs, int id, String text) {
        LinearLayout tab = new LinearLayout(this);
        tab.setId(id);
        tab.setOrientation(LinearLayout.VERTICAL);
        addText(tab, text).setTextColor(Color.parseColor("#ff50494a"));
        View indicator = new View(this);
        indicator.setBackgroundColor(Color.parseColor("#4EC7F3"));
        indicator.setVisibility(View.INVISIBLE);
        tab.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4));
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        return tab;
    }
}
