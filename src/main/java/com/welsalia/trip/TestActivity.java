/*
 * Test screen that sets its toolbar layout, enters load state 1, then moves to load state 3 after
 * a three-second delay.
 */
package com.welsalia.trip;

import android.support.v7.widget.Toolbar;

import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.utils.UIHandler;

public class TestActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_test);
        Toolbar toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);

        // State 1 is set first so that the delayed callback's state 3 replaces it when the delay
        // ends.
        setLoadState(1);
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoadState(3);
            }
        }, 3000);

    }

    @Override
    public void initData() {

    }

}
