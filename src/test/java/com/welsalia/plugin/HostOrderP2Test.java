/*
 * A test that plays a host app: its Host activity builds the order XML by hand, then starts
 * WelsaliaChannelActivity with that XML and its own class name. Host parses trade_status from the
 * xml extra of whatever intent reaches onNewIntent. PluginFlow.payThroughChannel runs the channel
 * screen and the pay app it asks for, and returns the intent the plugin starts next. The test
 * checks that this intent targets Host by name, delivers it through the controller, and compares
 * the parsed status with the gateway's record.
 */
package com.welsalia.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welsalia.plugin.activity.WelsaliaChannelActivity;

import gateway.GatewayServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * P2: a host screen's order, in the form CashierDeskActivity and FeeActivity send, goes through the
 * channel, and the plugin's result reaches that host's onNewIntent.
 */
@RunWith(RobolectricTestRunner.class)
public class HostOrderP2Test {

    /** A host screen: starts the plugin as the app's hosts do and reads the result as they do. */
    public static class Host extends Activity {
        /**
         * Set only by onNewIntent, and null until a result intent arrives.
         */
        String tradeStatus;

        void pay(String orderNo) {
            // The request is built by string concatenation, so orderNo goes in unescaped, and
            // order_time is formatted from the clock at the moment of the call.
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><welsalia><request>"
                    + "<merchant_code>1234567890</merchant_code><notify_url>http://127.0.0.1/notify</notify_url>"
                    + "<interface_version>V3.0</interface_version><sign_type>MD5</sign_type>"
                    + "<sign>0f1e2d3c4b5a69788796a5b4c3d2e1f0</sign><trade><order_no>" + orderNo + "</order_no>"
                    + "<order_time>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                    + "</order_time><order_amount>20.00</order_amount><product_name>打赏</product_name>"
                    + "<redo_flag>1</redo_flag><product_code></product_code><product_num></product_num>"
                    + "<extra_return_param></extra_return_param><orders_info></orders_info><extend_param></extend_param>"
                    + "<product_desc>打赏</product_desc><pay_type>UNIONPAY</pay_type></trade></request></welsalia>";
            Intent intent = new Intent(this, WelsaliaChannelActivity.class);
            intent.putExtra("xml", xml);
            // ActivityName tells the plugin which class gets the result, and the test later
            // asserts that the returned intent names Host.
            intent.putExtra("ActivityName", Host.class.getName());
            startActivity(intent);
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            String xml = intent.getStringExtra("xml");
            // Takes the text between the first <trade_status> and </trade_status>, so
            // "<trade_status>UNPAY</trade_status>" gives "UNPAY"; if the tag is absent, indexOf
            // returns -1 and substring throws.
            tradeStatus = xml.substring(xml.indexOf("<trade_status>") + "<trade_status>".length(),
                    xml.indexOf("</trade_status>"));
        }
    }

    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    @Test
    public void hostOrderResultReachesOnNewIntent() throws Exception {
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        // A time-based order number keeps this order apart from other tests' orders on the same
        // gateway.
        String orderNo = "R" + System.currentTimeMillis();
        host.get().pay(orderNo);

        Intent result = PluginFlow.payThroughChannel(shadowOf(host.get()).getNextStartedActivity());
        assertEquals(Host.class.getName(), PluginFlow.className(result));
        // newIntent on the controller calls onNewIntent, as the phone does when a running activity
        // is started again.
        host.newIntent(result);
        assertEquals("UNPAY", host.get().tradeStatus);
        assertEquals("UNPAY", GatewayServer.status(orderNo));
    }
}
