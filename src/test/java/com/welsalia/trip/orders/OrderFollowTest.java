/*
 * Follows orders after booking, from both the buyer's and the provider's side, against the
 * in-process API server. Orders are made and marked paid directly through OrdersFlow and
 * ApiServer. The tests then act on OrderListActivity tabs, OrderInfoActivity, the reason screen
 * and EvaluateActivity, and check each result on the server's Store.Order. Helpers open a detail
 * screen, answer the reason screen and read an order tab's RecyclerView and reserve numbers.
 * Logins switch the one app between buyer and provider, so the order of steps matters.
 */
package com.welsalia.trip.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnetor.androidutils.api.BaseApi;
import com.talnetor.androidutils.bean.ReserveBean;
import com.welsalia.trip.AppFlow;
import com.welsalia.trip.R;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.message.ChatActivity;
import com.welsalia.trip.act.my.OrderListActivity;
import com.welsalia.trip.act.order.OrderInfoActivity;
import com.welsalia.trip.act.order.ReasonActivity;
import com.welsalia.trip.act.service.EvaluateActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** Jobs 20-25 and 35: my orders, an order's detail, cancel/refuse, accept, confirm, review, delete. */
@RunWith(RobolectricTestRunner.class)
public class OrderFollowTest {
    /**
     * One server per class; the fixed seed members collect orders from every test here.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    @Test
    public void myOrdersPagedAndDeleted() throws Exception {
        AppFlow.login("13800000001");
        List<String> mine = new ArrayList<>();
        // Eleven orders, one more than the first page of 10, force a second page.
        for (int i = 0; i < 11; i++) {
            mine.add(OrdersFlow.reserve("S1003", "1", 1));
        }
        OrderListActivity screen = AppFlow.open(OrderListActivity.class, null);
        assertTrue(AppFlow.texts(screen).contains("买到的订单"));
        RecyclerView list = tab(screen, 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        AppFlow.waitFor("page 1", () -> adapter.getData().size() == 10);
        // Scrolling to the last item triggers the adapter's load-more request.
        list.scrollToPosition(adapter.getItemCount() - 1);
        AppFlow.waitFor("page 2", () -> adapter.getData().size() > 10);
        assertTrue(reserveNos(adapter).containsAll(mine));

        // The last order reserved; the list is scrolled to the top to find its row.
        String newest = mine.get(10);
        list.scrollToPosition(0);
        AppFlow.waitFor("the newest row", () -> AppFlow.row(list, newest) != null);
        assertTrue(AppFlow.texts(AppFlow.row(list, newest)).contains("未支付"));
        // imageview2 deletes the order; OrdersFlow.confirmDialog accepts the confirmation.
        AppFlow.row(list, newest).findViewById(R.id.imageview2).performClick();
        OrdersFlow.confirmDialog();
        AppFlow.waitFor("the row gone", () -> !reserveNos(adapter).contains(newest));
        // Deleting hides the order from the buyer; the order itself stays on the server.
        assertTrue(OrdersFlow.order(newest).hiddenBuyer);
    }

    @Test
    public void aFailedLoadOfMoreOrdersIsRetriedFromTheSamePage() throws Exception {
        // A fresh member, so this list holds exactly the 11 orders made here.
        AppFlow.login(AppFlow.member("13939260001", "买家小贺").mobileNo);
        List<String> mine = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            mine.add(OrdersFlow.reserve("S1003", "1", 1));
        }
        OrderListActivity screen = AppFlow.open(OrderListActivity.class, null);
        RecyclerView list = tab(screen, 0), ended = tab(screen, 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The second tab must finish its first load too, so that the garbled reply goes to the
        // load-more request and not to that load.
        AppFlow.waitFor("page 1 of both tabs", () -> adapter.getData().size() == 10
                && !((SwipeRefreshLayout) ended.getParent()).isRefreshing());
        // The next server reply is unreadable, so the load-more fails and shows the retry text.
        ApiServer.garbleNext();
        list.scrollToPosition(adapter.getItemCount() - 1);
        AppFlow.tap(list, "加载失败，点击重试");
        // After the retry the list holds 11 rows and all 11 orders, so the same page was fetched
        // again, with nothing skipped or repeated.
        AppFlow.waitFor("page 2", () -> adapter.getData().size() == 11);
        assertTrue(reserveNos(adapter).containsAll(mine));
    }

    @Test
    public void providerViewAcceptsAndRefuses() throws Exception {
        AppFlow.login("13800000003");
        String refused = OrdersFlow.reserve("S1003", "1", 2);
        String accepted = OrdersFlow.reserve("S1003", "1", 1);
        ApiServer.markPaid(refused);
        ApiServer.markPaid(accepted);
        // Switches to the provider, who sees the paid orders as sold.
        AppFlow.login("13800000002");
        OrderListActivity screen = AppFlow.open(OrderListActivity.class, null);
        // switchIV flips the list from bought to sold orders.
        screen.findViewById(R.id.switchIV).performClick();
        assertTrue(AppFlow.texts(screen).contains("卖出的订单"));
        RecyclerView list = tab(screen, 0);
        AppFlow.waitFor("the sold orders", () -> AppFlow.row(list, refused) != null);

        AppFlow.row(list, accepted).findViewById(R.id.btn5).performClick();
        AppFlow.waitFor("accepted", () -> AppFlow.texts(screen).contains("已接单"));
        // Accepting sets reserveStatus to 1.
        assertEquals(1, OrdersFlow.order(accepted).reserveStatus);

        AppFlow.row(list, refused).findViewById(R.id.btn6).performClick();
        String cause = reason("拒绝", 1);
        Store.Order order = OrdersFlow.order(refused);
        // Refusing sets reserveStatus 4, payStatus 6 and the chosen label as cause. Comparing one
        // joined string shows all three values if the assertion fails.
        assertEquals("4 6 " + cause, order.reserveStatus + " " + order.payStatus + " " + order.cause);
    }

    @Test
    public void orderDetailCancelConfirmAndReview() throws Exception {
        AppFlow.login("13800000001");
        String cancelled = OrdersFlow.reserve("S1003", "1", 1);
        String done = OrdersFlow.reserve("S1003", "1", 3);
        OrderInfoActivity detail = detail(cancelled, "未支付");
        String shown = AppFlow.texts(detail);
        // Minutes 10 to 14 of the payment countdown leave slack for a slow run; the price line
        // must show 80 per hour for one hour.
        assertTrue(shown, shown.matches("(?s).*剩余支付时间 0天00时1[0-4]分\\d\\d秒.*80元 × 1小时.*"));
        detail.findViewById(R.id.imageview3).performClick();
        // imageview3 dials the provider, whose number arrives as a tel: URI.
        assertEquals("tel:13800000002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.imageview4).performClick();
        // imageview4 opens a chat with the provider's account at BaseApi.localHost.
        assertEquals("10000002@" + BaseApi.localHost, AppFlow.started(ChatActivity.class).getDataString());

        ApiServer.markPaid(cancelled);
        ApiServer.markPaid(done);
        // Once paid, the detail shows the waiting status; textview8 cancels the order.
        detail(cancelled, "待接单").findViewById(R.id.textview8).performClick();
        String cause = reason("取消", 0);
        // Cancelling sets reserveStatus 2 and payStatus 6, with the reason label as cause.
        assertEquals("2 6 " + cause, OrdersFlow.order(cancelled).reserveStatus + " " + OrdersFlow.order(cancelled).payStatus
                + " " + OrdersFlow.order(cancelled).cause);

        // The provider accepts the second order from its detail page.
        AppFlow.login("13800000002");
        OrderInfoActivity sold = detail(done, "待接单");
        sold.findViewById(R.id.btn1).performClick();
        AppFlow.waitFor("accepted", () -> AppFlow.texts(sold).contains("接单成功"));

        AppFlow.login("13800000001");
        RecyclerView list = tab(AppFlow.open(OrderListActivity.class, null), 0);
        AppFlow.waitFor("the accepted order", () -> AppFlow.row(list, done) != null);
        // btn3 confirms the accepted order; it then leaves this tab, and reserveStatus becomes 3.
        AppFlow.row(list, done).findViewById(R.id.btn3).performClick();
        OrdersFlow.confirmDialog();
        AppFlow.waitFor("the row gone", () -> !reserveNos((BaseQuickAdapter<?, ?>) list.getAdapter()).contains(done));
        assertEquals(3, OrdersFlow.order(done).reserveStatus);

        detail(done, "已结束").findViewById(R.id.btn1).performClick();
        EvaluateActivity evaluate = (EvaluateActivity) AppFlow.next(EvaluateActivity.class);
        RecyclerView labels = (RecyclerView) evaluate.findViewById(R.id.myRecyclerView);
        // Four labels load; the first one is picked, and its text ends up in the comment content.
        AppFlow.waitFor("the labels", () -> labels.getChildCount() == 4);
        labels.getChildAt(0).performClick();
        evaluate.findViewById(R.id.btn1).performClick();
        // Submitting with no stars must show the rating prompt before the real submit.
        AppFlow.waitFor("no stars", () -> AppFlow.texts(evaluate).contains("评分等级最少一颗星哦~"));
        ((MaterialRatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.edittext1)).setText("很好");
        evaluate.findViewById(R.id.anonymity).performClick();
        evaluate.findViewById(R.id.btn1).performClick();
        AppFlow.waitFor("the review", () -> OrdersFlow.order(done).commentStatus == 1);
        // The last comment stored on the server is the one just sent.
        Store.Comment comment = ApiServer.state().comments.get(ApiServer.state().comments.size() - 1);
        // The content is the typed text, a slash and the picked label; anonymity is 1 after the
        // toggle.
        assertEquals(done + " 4 很好/准时 1", comment.reserveNo + " " + comment.level + " " + comment.content + " " + comment.anonymity);
    }

    /** The order's detail, opened as the app does, once it shows the status. */
    private static OrderInfoActivity detail(String reserveNo, String status) throws Exception {
        // Opened directly with the reserveNo extra; the wait also ensures the data has loaded
        // before the caller taps anything.
        OrderInfoActivity detail = AppFlow.open(OrderInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("reserveNo", reserveNo));
        AppFlow.waitFor(status, () -> AppFlow.texts(detail).contains(status));
        return detail;
    }

    /** On the reason screen the app opened: submit without a reason, then with the server's label at row; returns it. */
    private static String reason(String what, int row) throws Exception {
        // Expects the app to have just started ReasonActivity, with three labels from the server.
        ReasonActivity reason = (ReasonActivity) AppFlow.next(ReasonActivity.class);
        ListView labels = (ListView) reason.findViewById(R.id.listView);
        AppFlow.waitFor("the reasons", () -> labels.getChildCount() == 3);
        reason.findViewById(R.id.btn1).performClick();
        AppFlow.waitFor("no reason", () -> AppFlow.texts(reason).contains("请选择" + what + "原因"));
        // The label text is read before the click, so the returned value can be compared with the
        // cause the server stores.
        String label = AppFlow.texts(labels.getChildAt(row)).trim();
        shadowOf(labels).performItemClick(row);
        reason.findViewById(R.id.btn1).performClick();
        // The screen finishing shows the reason was accepted.
        AppFlow.waitFor("the reason sent", reason::isFinishing);
        return label;
    }

    private static RecyclerView tab(OrderListActivity screen, int index) {
        // Idling lets the pager attach its fragments before they are read by index.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment at index is the tab, and AppFlow.list finds the RecyclerView in its view.
        return AppFlow.list(screen.getSupportFragmentManager().getFragments().get(index).getView());
    }

    private static List<String> reserveNos(BaseQuickAdapter<?, ?> adapter) {
        List<String> nos = new ArrayList<>();
        for (Object bean : adapter.getData()) {
            // The order tabs' adapters hold ReserveBean items; each one's reserve number is
            // collected for containment checks.
            nos.add(((ReserveBean) bean).getReserveNo());
        }
        return nos;
    }
}
