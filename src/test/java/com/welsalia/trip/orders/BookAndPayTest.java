/*
 * Drives booking and paying through the app screens against the in-process API server and payment
 * gateway. A service is booked from its detail page by tapping calendar cells at computed
 * coordinates, and orders are also reserved directly through OrdersFlow. Payment runs at
 * CashierDeskActivity, whose controller receives the plugin's reply as a new intent. Results are
 * checked on the server's Store.Order and the gateway status. One test changes the JVM default
 * time zone and restores it in finally.
 */
package com.welsalia.trip.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.welsalia.plugin.activity.WelsaliaChannelActivity;
import com.welsalia.trip.AppFlow;
import com.welsalia.trip.R;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.my.CashierDeskActivity;
import com.welsalia.trip.act.my.PayResultActivity;
import com.welsalia.trip.act.my.SelectionVouchersActivity;
import com.welsalia.trip.act.order.OrderInfoActivity;
import com.welsalia.trip.act.service.BuyServiceActivity;
import com.welsalia.trip.act.service.ServiceInfoActivity;
import com.welsalia.trip.views.CalendarView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import apiserver.ApiServer;
import apiserver.Store;
import gateway.GatewayServer;

/** Jobs 18 (book), 19 (pay, by UnionPay and by Alipay) and 27 (voucher at checkout). */
@RunWith(RobolectricTestRunner.class)
public class BookAndPayTest {
    /**
     * A single server for the class; orders made by one test stay on it for later tests.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    @Test
    public void bookFromServiceDetailThenPayUnpaidAndPaid() throws Exception {
        AppFlow.login("13800000001");
        ServiceInfoActivity info = AppFlow.service("S1003");
        AppFlow.waitFor("the service", () -> AppFlow.texts(info).contains("阿杰"));
        // layout5 on the service page opens BuyServiceActivity.
        info.findViewById(R.id.layout5).performClick();

        BuyServiceActivity buy = (BuyServiceActivity) AppFlow.next(BuyServiceActivity.class);
        // Submits before choosing anything, to check the missing-date prompt.
        buy.findViewById(R.id.btn1).performClick();
        AppFlow.waitFor("the missing date", () -> AppFlow.texts(buy).contains("请选择出发日期"));
        CalendarView calendar = (CalendarView) buy.findViewById(R.id.departDay);
        // The grid has 7 columns and DAY_OF_WEEK runs 1 to 7, so tomorrow's cell index equals
        // today's DAY_OF_WEEK. On a Saturday (7), cell 7 is column 0 of the second cell row. The x
        // value is then 0.5/7 of the width and the y value is 2.5/3 of the height, because the
        // first third of the view sits above the cells.
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);   // today's cell is DAY_OF_WEEK - 1
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                (tomorrow % 7 + 0.5f) * calendar.getWidth() / 7, (tomorrow / 7 + 1.5f) * calendar.getHeight() / 3, 0));
        AppFlow.row((RecyclerView) buy.findViewById(R.id.departTime), 2).performClick();   // 10 点
        AppFlow.row((RecyclerView) buy.findViewById(R.id.serveTime), 1).performClick();    // 2 小时
        buy.findViewById(R.id.btn1).performClick();

        // Wraps the intent the buy screen started, so later plugin replies can be delivered with
        // newIntent.
        ActivityController<CashierDeskActivity> desk = AppFlow.controller(CashierDeskActivity.class,
                AppFlow.started(CashierDeskActivity.class));
        String reserveNo = desk.getIntent().getStringExtra("reserveNo");
        Store.Order order = OrdersFlow.order(reserveNo);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // %tF prints tomorrow's date in ISO form; the time comes from the 10 点 row.
        assertEquals(String.format("%tF 10:00", day), order.startTime);
        // Two hours at the rate the single-hour orders charge (80.00) give 160.00.
        assertEquals("160.00", order.totalAmount);
        AppFlow.waitFor("the pay page", () -> AppFlow.texts(desk.get()).contains("立即支付 ¥160.00"));

        desk.get().findViewById(R.id.btn_pay).performClick();
        // Pay with no method chosen must show the pay-method prompt.
        AppFlow.waitFor("the missing pay way", () -> AppFlow.texts(desk.get()).contains("请选择支付方式"));
        desk.get().findViewById(R.id.rb_yinlian).performClick();
        desk.get().findViewById(R.id.btn_pay).performClick();
        // The plugin's reply with false leaves the payment unfinished: the page shows the unpaid
        // text and the gateway reports UNPAY.
        desk.newIntent(OrdersFlow.payThroughPlugin(CashierDeskActivity.class, false));
        AppFlow.waitFor("unpaid", () -> AppFlow.texts(desk.get()).contains("未支付"));
        assertEquals("UNPAY", GatewayServer.status(ApiServer.lastPayOrder()));
        assertEquals(0, order.payStatus);

        desk.get().findViewById(R.id.btn_pay).performClick();
        // The reply with true completes the payment and moves on to PayResultActivity.
        desk.newIntent(OrdersFlow.payThroughPlugin(CashierDeskActivity.class, true));
        PayResultActivity result = (PayResultActivity) AppFlow.next(PayResultActivity.class);
        assertTrue(AppFlow.texts(result).contains("支付成功"));
        result.findViewById(R.id.btn_order).performClick();
        OrderInfoActivity detail = (OrderInfoActivity) AppFlow.next(OrderInfoActivity.class);
        AppFlow.waitFor("the paid order", () -> AppFlow.texts(detail).contains("待接单"));
        // After payment the server's payStatus is 2.
        assertEquals(2, order.payStatus);
    }

    @Test
    public void anHourPassedOnTheDayPickedAfterItIsNotBooked() throws Exception {
        // The default zone is JVM-wide, so it is saved here and restored in finally to keep other
        // tests unaffected.
        TimeZone zone = TimeZone.getDefault();
        // The phone is where it is now noon, so today's hours up to 12 have passed.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            AppFlow.login("13800000001");
            ServiceInfoActivity info = AppFlow.service("S1003");
            AppFlow.waitFor("the service", () -> AppFlow.texts(info).contains("阿杰"));
            info.findViewById(R.id.layout5).performClick();
            BuyServiceActivity buy = (BuyServiceActivity) AppFlow.next(BuyServiceActivity.class);
            CalendarView calendar = (CalendarView) buy.findViewById(R.id.departDay);
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;   // today's cell
            // Tomorrow is chosen first so that the 08 hour can be selected at all.
            tapDay(calendar, today + 1);
            AppFlow.row((RecyclerView) buy.findViewById(R.id.departTime), 0).performClick();   // 08 点
            tapDay(calendar, today);   // 08 点 has passed today
            AppFlow.row((RecyclerView) buy.findViewById(R.id.serveTime), 1).performClick();
            // Switching to today should clear the passed 08 hour, so submitting must show the
            // missing-time prompt.
            buy.findViewById(R.id.btn1).performClick();
            AppFlow.waitFor("the missing time", () -> AppFlow.texts(buy).contains("请选择出发时间"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Uses the same cell geometry as the booking test: 7 columns, with the cell rows starting one
     * third down the view.
     */
    private static void tapDay(CalendarView calendar, int cell) {
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                (cell % 7 + 0.5f) * calendar.getWidth() / 7, (cell / 7 + 1.5f) * calendar.getHeight() / 3, 0));
    }

    @Test
    public void voucherChosenAtCheckoutLowersTheAmount() throws Exception {
        AppFlow.login("13800000003");
        // A one-hour reservation of S1003, shown as 80.00 at the cashier.
        String reserveNo = OrdersFlow.reserve("S1003", "1", 1);
        CashierDeskActivity desk = AppFlow.open(CashierDeskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CashierDeskActivity.class).putExtra("reserveNo", reserveNo));
        AppFlow.waitFor("the pay page", () -> AppFlow.texts(desk).contains("立即支付 ¥80.00"));

        desk.findViewById(R.id.rl_voucher).performClick();
        // The voucher picker is started for a result; the request is captured so its result can be
        // sent back to desk.
        ShadowActivity.IntentForResult request = shadowOf(desk).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();   // the test opens it, as the phone would
        assertEquals(SelectionVouchersActivity.class.getName(), request.intent.getComponent().getClassName());
        SelectionVouchersActivity vouchers = Robolectric.buildActivity(SelectionVouchersActivity.class, request.intent)
                .setup().get();
        RecyclerView list = (RecyclerView) vouchers.findViewById(R.id.recycler_content);
        AppFlow.waitFor("the vouchers", () -> list.getChildCount() == 1);   // C0902 has expired
        list.getChildAt(0).performClick();
        // Sends the picker's result back to desk.
        AppFlow.returned(desk, request.intent, vouchers);
        // With the 10.0 voucher shown, the plugin order below must carry 80.00 − 10 = 70.00.
        assertTrue(AppFlow.texts(desk).contains("10.0元"));

        desk.findViewById(R.id.rb_yinlian).performClick();
        desk.findViewById(R.id.btn_pay).performClick();
        // The pay channel screen receives the order as XML in its "xml" extra.
        String xml = AppFlow.started(WelsaliaChannelActivity.class).getStringExtra("xml");
        assertTrue(xml, xml.contains("<order_amount>70.00</order_amount>"));
        // The server records the chosen voucher on the order.
        assertEquals("C0901", OrdersFlow.order(reserveNo).couponNo);
    }

    @Test
    public void alipayAtTheCashierRunsTheSignedOrderAndComesBackUnpaid() throws Exception {
        AppFlow.login("13800000001");
        String reserveNo = OrdersFlow.reserve("S1003", "1", 1);
        ActivityController<CashierDeskActivity> desk = AppFlow.controller(CashierDeskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CashierDeskActivity.class).putExtra("reserveNo", reserveNo));
        AppFlow.waitFor("the pay page", () -> AppFlow.texts(desk.get()).contains("立即支付 ¥80.00"));
        desk.get().findViewById(R.id.rb_alipay).performClick();
        desk.get().findViewById(R.id.btn_pay).performClick();
        AppFlow.next(WelsaliaChannelActivity.class);   // on to the Alipay-style pay app, which the user leaves
        // The pay app returns by starting CashierDeskActivity again; that intent goes to the
        // existing desk through newIntent.
        desk.newIntent(AppFlow.started(CashierDeskActivity.class));
        AppFlow.waitFor("unpaid", () -> AppFlow.texts(desk.get()).contains("未支付"));
        assertEquals("UNPAY", GatewayServer.status(ApiServer.lastPayOrder()));
        assertEquals(0, OrdersFlow.order(reserveNo).payStatus);
    }
}
