/*
 * Activity template whose initView override is empty and builds no views.
 */
package com.welsalia.trip;

import com.welsalia.trip.act.BaseActivity;

/**
 * 模板Activity
 */
public class ModelActivity extends BaseActivity{

    @Override
    public void initView() {

    }

}
