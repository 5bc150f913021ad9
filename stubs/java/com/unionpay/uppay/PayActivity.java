// Stand-in for the UnionPay payment plugin (com.unionpay, a jar from UnionPay's SDK, served by no
// registry): the pay screen. No payment can be made here, so it answers at once with the plugin's
// result extra pay_result = "cancel" (unpaid).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, result);
        finish();
    }
}
