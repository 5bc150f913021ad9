// Stand-in for the UnionPay payment plugin (com.unionpay, a jar from UnionPay's SDK, served by no
// registry): the pay screen. No payment can be made here: it asks the payment gateway (System
// property gateway.url, the plugin's setting) for the state of the trade tn and answers at once with
// the plugin's result extra pay_result = "success" when the gateway holds that trade paid (only a
// test's own call marks one paid), else "cancel" (unpaid).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", paid(getIntent().getStringExtra("tn")) ? "success" : "cancel");
        setResult(RESULT_OK, result);
        finish();
    }

    private static boolean paid(String tn) {
        try {
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, null, null);
            HttpsURLConnection connection = (HttpsURLConnection) new URL(
                    System.getProperty("gateway.url", "https://gateway.example/")).openConnection();
            connection.setSSLSocketFactory(tls.getSocketFactory());
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("tn=" + URLEncoder.encode(tn, "UTF-8")).getBytes("UTF-8"));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            return reply.toString("UTF-8").contains("<trade_status>SUCCESS</trade_status>");
        } catch (Exception e) {
            return false;
        }
    }
}
