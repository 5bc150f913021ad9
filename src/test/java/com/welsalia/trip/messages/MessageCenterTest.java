/*
 * Tests the message center against the in-process API server. Notices are seeded through notify(),
 * and chat history is seeded through ChatConnection or by a direct ChatProvider insert. The tests
 * then check the conversation rows, the unread badge on the "me" screen and the screen each entry
 * opens. push() delivers JPush broadcasts straight to the manifest's receiver. All tests share one
 * server, so each one uses its own member.
 */
package com.welsalia.trip.messages;

import static com.welsalia.trip.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.talnetor.androidutils.utils.PrefUtils;
import com.welsalia.trip.R;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.HomeActivity;
import com.welsalia.trip.act.message.ChatActivity;
import com.welsalia.trip.act.message.MessageActivity;
import com.welsalia.trip.act.message.MessageNotifyListActivity;
import com.welsalia.trip.act.message.NoticeDetailsActivity;
import com.welsalia.trip.act.message.xmpp.ChatConnection;
import com.welsalia.trip.act.message.xmpp.ChatProvider;
import com.welsalia.trip.act.my.OrderListActivity;
import com.welsalia.trip.act.my.VoucherActivity;
import com.welsalia.trip.act.order.OrderInfoActivity;
import com.welsalia.trip.act.service.ServiceInfoActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;

/** Job 45: the message center from "me" (conversations, notices) and push. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    /**
     * Shared by all three tests; each test creates a distinct member so their notices do not mix.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    /**
     * Adds a notice for owner's account under the state lock and returns that same object, so a
     * test can later read fields the server changes on it, such as status.
     */
    static Store.Notify notify(Store.Member owner, String no, String type, String messageNo, String content) {
        Store.Notify n = new Store.Notify();
        n.notifyNo = no;
        n.owner = owner.accountNo;
        n.type = type;
        n.messageNo = messageNo;
        n.content = content;
        synchronized (ApiServer.state()) {
            ApiServer.state().notifies.add(n);
        }
        return n;
    }

    @Test
    public void meOpensTheConversationsAndTheNoticesWhichAreMarkedReadAndOpenTheirTarget() throws Exception {
        Store.Member me = member("13939170003", "小郑");
        // An order-type ("0") notice whose messageNo is later handed to OrderInfoActivity as the
        // reserveNo.
        Store.Notify order = notify(me, "N91731", "0", "R9173", "您的预约已被接受");
        login(me.mobileNo);
        // a message the chat service received earlier
        ChatConnection.saveMessage(app(), app().getContentResolver(), "39170001@127.0.0.1", "向导小陈", null, "我在门口等你");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);   // else the home screen asks: a screen started
        // Kept as a controller so the "me" screen can be paused and resumed later, which refreshes
        // its badge.
        ActivityController<HomeActivity> meScreen = controller(HomeActivity.class, null);
        HomeActivity home = meScreen.get();
        home.findViewById(R.id.my).performClick();
        // The badge view's text is trimmed before it is compared with "2".
        waitFor("the unread badge", () -> "2".equals(texts(home.findViewById(R.id.textview6)).trim()));
        home.findViewById(R.id.layout4).performClick();
        MessageActivity center = (MessageActivity) next();
        RecyclerView list = (RecyclerView) center.findViewById(R.id.rv_conversation);
        // Two conversations: a fixed customer-service row at index 0 and the saved chat at index
        // 1.
        waitFor("the conversations", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(list, 0)).contains("客服"));
        // (?s) lets .* span line breaks. The row's text must be the unread count 1, the nick, any
        // line, then the message, each on its own line.
        assertTrue(texts(row(list, 1)), texts(row(list, 1)).matches("(?s)1\n向导小陈\n.*\n我在门口等你\n"));
        row(list, 1).performClick();
        ChatActivity chat = (ChatActivity) next();
        assertTrue(texts(chat).contains("我在门口等你"));
        // Runs main-looper work delayed by up to two seconds, so the chat's deferred read marking
        // takes effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // read
        // Once the row no longer starts with "1\n", the unread count has been cleared.
        waitFor("the conversation read", () -> !texts(row(list, 1)).startsWith("1\n"));

        center.findViewById(R.id.tv_msg_notify).performClick();
        Activity notices = next();
        RecyclerView noticeList = (RecyclerView) notices.findViewById(R.id.recycler_content);
        waitFor("the system notices", () -> texts(noticeList).contains("欢迎使用"));
        // Pausing and resuming re-runs the screen's resume, so it refetches the unread count.
        meScreen.pause().resume();   // back on "me": the order notice and the two system notices are unread
        waitFor("three unread", () -> "3".equals(texts(home.findViewById(R.id.textview6)).trim()));
        // Opens the last row of the system-notice list.
        row(noticeList, noticeList.getAdapter().getItemCount() - 1).performClick();
        Activity notice = next(NoticeDetailsActivity.class);
        waitFor("the notice", () -> texts(notice).contains("预约订单请在15分钟内完成支付"));
        meScreen.pause().resume();
        // Reading one notice drops the badge from 3 to 2.
        waitFor("the notice read", () -> "2".equals(texts(home.findViewById(R.id.textview6)).trim()));

        center.findViewById(R.id.tv_order_progress).performClick();
        Activity orders = next();
        RecyclerView orderList = (RecyclerView) orders.findViewById(R.id.recycler_content);
        waitFor("the order progress", () -> texts(orderList).contains("您的预约已被接受"));
        row(orderList, 0).performClick();
        // Polls the Store.Notify object that notify() returned; the server sets status to "1" when
        // the app marks the notice read.
        waitFor("the order", () -> "1".equals(order.status));
        // The tapped order row started OrderInfoActivity with the notice's messageNo, R9173, as
        // reserveNo.
        Intent opened = started(OrderInfoActivity.class);
        assertEquals("R9173", opened.getStringExtra("reserveNo"));

        // A voucher notice (type "1") is added only now, so the coupon list fetches it when it
        // opens.
        notify(me, "N91732", "1", "C9173", "您获得一张20.00元代金券");
        center.findViewById(R.id.tv_msg_coupon).performClick();
        Activity coupons = next();
        RecyclerView couponList = (RecyclerView) coupons.findViewById(R.id.recycler_content);
        waitFor("the voucher notice", () -> texts(couponList).contains("20.00元代金券"));
        row(couponList, 0).performClick();
        started(VoucherActivity.class);
    }

    @Test
    public void aConversationFromLastYearShowsItsDate() throws Exception {
        Store.Member me = member("13939170005", "小韩");
        login(me.mobileNo);
        Calendar lastYear = Calendar.getInstance();
        // A year back, so the conversation row must show the full date instead of a same-year
        // form.
        lastYear.add(Calendar.YEAR, -1);
        // a message the chat service received a year ago, stored as it stores one (ChatConnection.saveMessage)
        ContentValues v = new ContentValues();
        v.put(ChatProvider.DATE, lastYear.getTimeInMillis());
        v.put(ChatProvider.FROM_ME, 0);
        v.put(ChatProvider.JID, "39170001@127.0.0.1");
        v.put(ChatProvider.MESSAGE, "明年见");
        // READ is 1, so this row adds no unread count.
        v.put(ChatProvider.READ, 1);
        v.put(ChatProvider.NICK, "向导小陈");
        // OWNER is the logged-in user's id, so the row belongs to this account's history.
        v.put(ChatProvider.OWNER, PrefUtils.getUserId());
        app().getContentResolver().insert(ChatProvider.CONTENT_URI, v);
        // Rebuilds the conversation entry for this JID from the stored rows, as happens after
        // saveMessage.
        ChatConnection.updateConversation(app(), "39170001@127.0.0.1");
        MessageActivity center = open(MessageActivity.class, null);
        RecyclerView list = (RecyclerView) center.findViewById(R.id.rv_conversation);
        waitFor("the conversations", () -> list.getAdapter().getItemCount() == 2);
        // The expected text uses the same pattern the row should show for an older message.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(lastYear.getTime());
        assertTrue(texts(row(list, 1)), texts(row(list, 1)).contains(date));
    }

    @Test
    public void pushRefreshesTheOpenListAndItsTapOpensTheOrdersOrTheMessageCenter() throws Exception {
        Store.Member me = member("13939170004", "小冯");
        login(me.mobileNo);
        // Type "3" picks the interaction notices list.
        Intent intent = new Intent(app(), MessageNotifyListActivity.class).putExtra("type", "3");
        MessageNotifyListActivity interactions = open(MessageNotifyListActivity.class, intent);
        RecyclerView list = (RecyclerView) interactions.findViewById(R.id.recycler_content);
        // Waits for the empty placeholder first, so the later row can only come from the
        // push-driven refresh.
        waitFor("the empty list", () -> texts(list).contains("暂无数据"));
        notify(me, "N91741", "3", "S1001", "有人收藏了你关注的服务");
        // The notice is already on the server; the RECEIVED broadcast with pushType "3" makes the
        // open list reload.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"pushType\":\"3\"}");
        waitFor("the pushed notice", () -> texts(list).contains("有人收藏了你关注的服务"));
        row(list, 0).performClick();
        Intent service = started(ServiceInfoActivity.class);
        assertEquals("S1001", service.getStringExtra("serverNo"));

        // An OPENED broadcast with pushType "1" starts OrderListActivity. Idling the main looper
        // runs any work the receiver posted before the started activity is read.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"pushType\":\"1\",\"status\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OrderListActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // pushType "4" opens MessageActivity instead.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"pushType\":\"4\"}");
        shadowOf(Looper.getMainLooper()).idle();
        next(MessageActivity.class);
    }

    /**
     * JPush's broadcast for a push notification, delivered as the phone does to the receivers the manifest
     * declares for it (Robolectric, reading the resources APK, registers none of them itself).
     */
    static void push(String action, String extra) throws Exception {
        // The category is the app package; the notification id and the JSON extra go in the keys
        // JPush uses for them.
        Intent intent = new Intent(action).addCategory("com.welsalia.trip").putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.EXTRA", extra);
        // The lookup resolves against the manifest's receivers; exactly one must match, so a
        // missing or duplicated declaration fails here.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        // Each receiver is built by reflection through its no-arg constructor and called directly,
        // so onReceive runs synchronously on the test thread.
        for (ResolveInfo r : receivers)
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app(), intent);
    }
}
