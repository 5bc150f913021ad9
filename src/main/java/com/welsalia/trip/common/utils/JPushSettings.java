/*
 * Clears the push alias only when the context is a BaseActivity; any other context, including
 * null, is ignored.
 */
package com.welsalia.trip.common.utils;

import android.content.Context;

import com.welsalia.trip.act.BaseActivity;

public class JPushSettings
{
    /**
     * 清除推送别名绑定
     */
    public static void cleanPushAlias(Context context)
    {
        if (context instanceof BaseActivity)
        {
            ((BaseActivity)context).clearPushAlias();
        }
    }
}
