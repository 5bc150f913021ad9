/*
 * Runs the tip path end to end. A logged-in member opens a service detail and then the tip screen,
 * where pressing pay with no amount must bring the missing-amount message. The member then picks
 * the second amount and the first pay way and pays through the plugin twice. The first pass is
 * left unpaid and the recorded pay order is checked; the second is marked paid and must show
 * success. Finally the balance screen's fee row opens the fee list, which must show the provider
 * and the amount.
 */
package com.welsalia.trip.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welsalia.trip.AppFlow;
import com.welsalia.trip.R;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.my.BalanceActivity;
import com.welsalia.trip.act.my.FeeListActivity;
import com.welsalia.trip.act.service.FeeActivity;
import com.welsalia.trip.act.service.ServiceInfoActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;

/** Job 26: tip a provider through the plugin, then see the tip in the fee list. */
@RunWith(RobolectricTestRunner.class)
public class TipTest {
    /**
     * Shared by every test in the class as a class rule.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    @Test
    public void tipFromServiceDetailThenFeeList() throws Exception {
        AppFlow.login("13800000001");
        ServiceInfoActivity info = AppFlow.service("S1003");
        // The provider's name appearing shows the detail has loaded before its tip control is
        // pressed.
        AppFlow.waitFor("the service", () -> AppFlow.texts(info).contains("阿杰"));
        info.findViewById(R.id.textview5).performClick();

        // Held as a controller, not a plain activity, so the plugin's answer can later be
        // delivered with newIntent.
        ActivityController<FeeActivity> fee = AppFlow.controller(FeeActivity.class, AppFlow.started(FeeActivity.class));
        LinearLayout amounts = (LinearLayout) fee.get().findViewById(R.id.layout2);
        // Four amount choices must be laid out; child 1 below is the second of them.
        AppFlow.waitFor("the amounts", () -> amounts.getChildCount() == 4);
        fee.get().findViewById(R.id.btn1).performClick();
        AppFlow.waitFor("the missing amount", () -> AppFlow.texts(fee.get()).contains("请选择或输入打赏金额"));
        amounts.getChildAt(1).performClick();   // 10元
        fee.get().findViewById(R.id.btn1).performClick();
        ListView ways = (ListView) fee.get().findViewById(R.id.listView);
        // All three pay ways must be listed before item 0 is clicked.
        AppFlow.waitFor("the pay ways", () -> ways.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the amount sheet slides away
        shadowOf(ways).performItemClick(0);   // 银联
        fee.get().findViewById(R.id.btn2).performClick();
        // Unpaid pass: the plugin's answer comes back to the same tip screen as a new intent.
        fee.newIntent(OrdersFlow.payThroughPlugin(FeeActivity.class, false));
        AppFlow.waitFor("unpaid", () -> AppFlow.texts(fee.get()).contains("未支付"));
        // Takes the newest pay order; joining kind, ref, money and paid into one string makes a
        // mismatch show all four at once.
        Store.PayOrder order = ApiServer.state().payOrders.get(ApiServer.state().payOrders.size() - 1);
        assertEquals("reward S1003 10.00 false", order.kind + " " + order.ref + " " + order.money + " " + order.paid);

        // A second press starts another pass, this time marked paid while the pay screen is open.
        fee.get().findViewById(R.id.btn2).performClick();
        fee.newIntent(OrdersFlow.payThroughPlugin(FeeActivity.class, true));
        AppFlow.waitFor("paid", () -> AppFlow.texts(fee.get()).contains("打赏成功"));

        // Opened with no intent; its fee row starts the fee list, which AppFlow.next then builds.
        BalanceActivity balance = AppFlow.open(BalanceActivity.class, null);
        balance.findViewById(R.id.fee).performClick();
        FeeListActivity list = (FeeListActivity) AppFlow.next(FeeListActivity.class);
        AppFlow.waitFor("the tip", () -> AppFlow.texts(list).contains("阿杰"));
        assertTrue(AppFlow.texts(list).contains("10.00"));
    }
}
