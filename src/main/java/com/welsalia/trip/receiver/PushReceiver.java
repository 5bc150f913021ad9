/*
 * Handles push broadcasts. When a notification arrives it reads the JSON extras and, for pushType
 * "2", "3" or "4", posts an empty MessageNotifyListResp on the default EventBus. When the user
 * opens a notification it starts the order list for type "1" or the message center for types "2"
 * to "4". Malformed extras or a missing pushType end in a printed JSONException and nothing else
 * happens.
 */
package com.welsalia.trip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.welsalia.trip.act.message.MessageActivity;
import com.welsalia.trip.act.my.OrderListActivity;
import com.talnetor.androidutils.resp.MessageNotifyListResp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		// Other actions delivered to this receiver match neither branch and are ignored.
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("附加信息：" + msg);
			try {
				JSONObject jsonObject = new JSONObject(msg);
				String pushType = jsonObject.getString("pushType");
				switch (pushType) {
					case "2":
					case "3":
					case "4":
						// The event carries no data; subscribers get only the signal.
						EventBus.getDefault().post(new MessageNotifyListResp());
						break;
					default:
                        break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("附加信息：" + msg);
			try {
				JSONObject jsonObject = new JSONObject(msg);
				String pushType = jsonObject.getString("pushType");
				if ("1".equals(pushType)) {
					// The result is unused, but a missing "status" throws here and so skips
					// opening the order list.
					jsonObject.getString("status");
					Intent orderIntent = new Intent(context, OrderListActivity.class);
					// 从广播中启动界面需要新任务标志
					orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(orderIntent);
				} else if ("2".equals(pushType) || "3".equals(pushType) || "4".equals(pushType)) {
					//跳转到消息中心
					Intent msgIntent=new Intent(context,MessageActivity.class);
					msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(msgIntent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
