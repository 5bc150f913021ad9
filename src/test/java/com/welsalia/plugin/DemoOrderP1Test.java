package com.welsalia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.welsalia.plugin.activity.TestActivity;
import com.welsalia.plugin.activity.TestMerchantPayResultActivity;
import com.welsalia.plugin.activity.WelsaliaChannelActivity;
import com.welsalia.trip.R;

import gateway.GatewayServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** P1: the demo screen submits its sample order; an invalid one shows the validator's message. */
@RunWith(RobolectricTestRunner.class)
public class DemoOrderP1Test {

    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    @Test
    public void demoOrderComesBackUnpaidAndInvalidOrderIsRefused() throws Exception {
        TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
        String orderNo = ((EditText) demo.findViewById(R.id.welsalia_order_no)).getText().toString();
        demo.findViewById(R.id.welsalia_submit).performClick();

        Intent result = PluginFlow.payThroughChannel(shadowOf(demo).getNextStartedActivity());
        assertEquals("UNPAY", GatewayServer.status(orderNo));
        assertEquals(TestMerchantPayResultActivity.class.getName(), PluginFlow.className(result));
        TestMerchantPayResultActivity merchant = Robolectric.buildActivity(TestMerchantPayResultActivity.class, result)
                .setup().get();
        assertEquals("UNPAY\n", PluginFlow.texts(merchant.getWindow().getDecorView()));

        ((EditText) demo.findViewById(R.id.welsalia_merchant_code)).setText("");
        demo.findViewById(R.id.welsalia_submit).performClick();
        Robolectric.buildActivity(WelsaliaChannelActivity.class, shadowOf(demo).getNextStartedActivity()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(PluginFlow.texts(dialog.getWindow().getDecorView()).contains("商户号不能为空"));
    }
}
