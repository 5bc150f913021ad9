package com.welsalia.trip.common.utils;

import android.annotation.SuppressLint;

import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    public static String getTime(long ms) {
        // Each call builds its own SimpleDateFormat, because instances are not thread-safe and
        // must not be shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(ms);
        return sdf.format(date);
    }

    public static String getHourAndMin(long ms) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = new Date(ms);
        return sdf.format(date);
    }

    public static String getChatTime(long ms) {
        String time = "";
        // Compares the dates as yyyyMMdd numbers in the default time zone. A difference of 0 to 2
        // gets a relative label, e.g. now 20240315 and item 20240313 gives 2.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date nowDate = new Date(System.currentTimeMillis());
        Date itemDate = new Date(ms);
        String nowTime = sdf.format(nowDate);
        String itemTime = sdf.format(itemDate);
        int dayDiff = Integer.parseInt(nowTime) - Integer.parseInt(itemTime);
        switch (dayDiff) {
            case 0:
                time = TalneTorApplication.getAppContext().getString(R.string.time_today) + getHourAndMin(ms);
                break;
            case 1:
                time = TalneTorApplication.getAppContext().getString(R.string.time_yesterday) + getHourAndMin(ms);
                break;
            case 2:
                time = TalneTorApplication.getAppContext().getString(R.string.time_yesterday_before) + getHourAndMin(ms);
                break;
            // Any other difference, including a change of month or year (so also yesterday across a
            // month start), shows the full date and time.
            default:
                time = getTime(ms);
                break;
        }
        return time;
    }
}
