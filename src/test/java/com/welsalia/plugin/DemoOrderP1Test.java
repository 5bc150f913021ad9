/*
 * Robolectric tests that drive the plugin's demo screens against a gateway started once per class.
 * Robolectric only records started activities and never launches them, so each test clicks submit
 * on a demo activity and then builds WelsaliaChannelActivity from the intent the demo recorded.
 * The branch helper checks that a WXPAY order ends with a toast and an order left UNPAY on the
 * gateway. The card-page test moves through each screen the plugin starts with PluginFlow.next and
 * hands results back by hand. Dialogs and toasts are read through Robolectric's shadows, which
 * keep only the latest one.
 */
package com.welsalia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.welsalia.plugin.activity.MainActivity;
import com.welsalia.plugin.activity.TestActivity;
import com.welsalia.plugin.activity.TestActivity1;
import com.welsalia.plugin.activity.WelsaliaChannelActivity;
import com.welsalia.trip.AppFlow;
import com.welsalia.trip.R;

import gateway.GatewayServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** P1: the demo screens submit their sample orders; an invalid one shows the validator's message. */
@RunWith(RobolectricTestRunner.class)
public class DemoOrderP1Test {

    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    @Test
    public void demoOrderTakesTheWeChatBranchAndInvalidOrderIsRefused() throws Exception {
        // setup() runs create, start and resume, so the form's fields already hold their prefilled
        // sample order when the helper reads them.
        TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
        takesTheWeChatBranch(demo);

        ((EditText) demo.findViewById(R.id.welsalia_merchant_code)).setText("");
        demo.findViewById(R.id.welsalia_submit).performClick();
        // The channel screen is built here but not kept, because the assertion reads the dialog
        // through ShadowDialog, which returns the latest dialog shown anywhere in the app.
        Robolectric.buildActivity(WelsaliaChannelActivity.class, shadowOf(demo).getNextStartedActivity()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppFlow.texts(dialog.getWindow().getDecorView()).contains("商户号不能为空"));
    }

    @Test
    public void secondDemoOrderWithOrdersInfoReachesTheGateway() throws Exception {
        // The second demo screen is checked only for the same path to an order left unpaid.
        takesTheWeChatBranch(Robolectric.buildActivity(TestActivity1.class).setup().get());
    }

    /** The demo screen's order, whose pay type is WXPAY, goes to WeChat, which is not installed: it stays unpaid. */
    private static void takesTheWeChatBranch(Activity demo) throws Exception {
        // The order number is read before the click so the gateway's status for that exact order
        // can be looked up afterwards.
        String orderNo = ((EditText) demo.findViewById(R.id.welsalia_order_no)).getText().toString();
        demo.findViewById(R.id.welsalia_submit).performClick();
        WelsaliaChannelActivity channel = Robolectric.buildActivity(WelsaliaChannelActivity.class,
                shadowOf(demo).getNextStartedActivity()).setup().get();
        // The channel screen finishes once it has handled the branch, and waitFor idles the main
        // looper between polls so its queued work can run.
        AppFlow.waitFor("the WeChat branch", channel::isFinishing);
        // The asserted toast is the message for a missing pay app, and the gateway still records
        // the order as UNPAY.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("UNPAY", GatewayServer.status(orderNo));
    }

    @Test
    public void sampleOrderGoesThroughTheCardPagesToTheMerchantsResultScreen() throws Exception {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        demo.findViewById(R.id.welsalia_submit).performClick();   // no pay_type: the gateway picks the card pages
        Robolectric.buildActivity(WelsaliaChannelActivity.class, shadowOf(demo).getNextStartedActivity()).setup();
        // PluginFlow.next waits until the plugin records a started screen and then builds it, so
        // each step below acts on a live activity.
        Activity order = PluginFlow.next();
        assertTrue(AppFlow.texts(order), AppFlow.texts(order).contains("订单金额：0.1元"));
        AppFlow.find(order, "银行卡支付").performClick();
        Activity mobile = PluginFlow.next();
        AppFlow.find(mobile, "手机号码").setText("138 0000 0001");
        // The next-step control gets a raw ACTION_UP touch event at (0,0) instead of performClick,
        // so whatever touch listener it uses sees the event.
        AppFlow.find(mobile, "下一步").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Activity pay = PluginFlow.next();
        AppFlow.find(pay, "同意协议并支付").performClick();
        // Paying with no card chosen opens a dialog asking the user to choose a bank card, and
        // this is checked through the latest dialog's views.
        assertTrue(AppFlow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请选择银行卡"));

        AppFlow.find(pay, "请选择银行卡 >").performClick();
        // peek, not get, leaves the intent recorded so PluginFlow.next still finds and consumes
        // it, and the peeked copy is what AppFlow.returned pairs the result with.
        Intent asked = shadowOf(AppFlow.app()).peekNextStartedActivity();
        Activity cards = PluginFlow.next();
        // The card list is found by position: the content view's first child, then that layout's
        // third child (index 2), so the cast depends on the screen's child order.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) cards.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        // The cards arrive asynchronously, so the test waits until the adapter holds two rows.
        AppFlow.waitFor("the cards", () -> list.getCount() == 2);
        // The tab is looked up by a literal id, so it matches only while the cards screen keeps
        // that id.
        cards.findViewById(100003).performClick();   // 借记卡
        // performItemClick with a null view, position 0 and id 0 selects the first row, which the
        // screen turns into its result.
        list.performItemClick(null, 0, 0);
        // The cards screen's result goes back to the pay screen paired with the intent captured
        // before it was opened, as the phone would do on return.
        AppFlow.returned(pay, asked, cards);
        assertNotNull(AppFlow.find(pay, "建设银行借记卡"));
        AppFlow.find(pay, "银行卡号").setText("6217000010001234567");
        AppFlow.find(pay, "同意协议并支付").performClick();
        Activity result = PluginFlow.next();
        assertTrue(AppFlow.texts(result).contains("支付失败"));   // the gateway stand-in leaves it unpaid
        AppFlow.find(result, "完成").performClick();
        // The last screen shows only the status text, so its whole text is that word plus the line
        // break texts adds.
        assertEquals("FAILED\n", AppFlow.texts(PluginFlow.next()));
    }
}
