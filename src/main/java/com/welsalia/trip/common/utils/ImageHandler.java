/*
 * Drives an auto-advancing carousel on a HomeFragment. Each MSG_UPDATE_IMAGE moves hotViewPager to
 * the next index and schedules another update after MSG_DELAY (3000 ms), so the chain keeps going
 * until a message breaks it. KEEP_SILENT pauses, BREAK_SILENT resumes, and PAGE_CHANGED resyncs
 * the index to a page taken from arg1. The fragment is held weakly and messages are dropped once
 * it is gone.
 */
package com.welsalia.trip.common.utils;

import android.os.Handler;
import android.os.Message;

import com.welsalia.trip.home.HomeFragment;
import com.talnetor.androidutils.utils.LogCat;

import java.lang.ref.WeakReference;

/**
 * Description：设置隔一段时间切换图片
 */
public class ImageHandler extends Handler {

    public static final int MSG_UPDATE_IMAGE  = 1;//消息id一号图片轮播绑定
    public static final int MSG_KEEP_SILENT   = 2;
    public static final int MSG_BREAK_SILENT  = 3;
    public static final int MSG_PAGE_CHANGED  = 4;
    public static final long MSG_DELAY = 3000;
    private int currentItem = 0;// 当前图片的索引号
    private WeakReference<HomeFragment> weakReference;

    public ImageHandler(WeakReference<HomeFragment> fragmentReference){
        weakReference = fragmentReference;
    }
    public void setCurrentItem(int item) {
        currentItem = item;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogCat.i("guo","receive message " + msg.what);
        HomeFragment fragment = weakReference.get();
        if (fragment == null) {
            //页面已经回收，无需再处理UI了
            return;
        }
        //检查消息队列并移除未发送的消息
        if (fragment.imageHandler.hasMessages(MSG_UPDATE_IMAGE)) {
            fragment.imageHandler.removeMessages(MSG_UPDATE_IMAGE);
        }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                currentItem++;
                fragment.hotViewPager.setCurrentItem(currentItem);
                //准备下次播放
                fragment.imageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_KEEP_SILENT:
                //只要不发送消息就暂停了
                break;
            case MSG_BREAK_SILENT:
                fragment.imageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_PAGE_CHANGED:
                //记录当前的页号
                currentItem = msg.arg1;
                break;
            default:
                break;
        }
    }
}
