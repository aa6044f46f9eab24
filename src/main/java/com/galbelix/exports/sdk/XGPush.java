/*
 * Connects the app to Tencent XG push. OnCreate registers for push and sets debug mode from the
 * SDK init settings, and GetToken reads the device token. The other methods schedule or clear
 * local notifications, each through the activity held by SdkManager.
 */
package com.galbelix.exports.sdk;

import com.galbelix.exports.SdkManager;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class XGPush {
	public void OnCreate() {
		XGPushManager.registerPush(SdkManager.defaultSDK().GetActivity().getApplicationContext());
		XGPushConfig.enableDebug(SdkManager.defaultSDK().GetActivity(), SdkManager.defaultSDK().getSdkInitSetting().getDebug());
	}

	public String GetToken() {
		return XGPushConfig.getToken(SdkManager.defaultSDK().GetActivity());
	}

	public void localNotification(int nTime, String strTitle, String strInfo, String strBody) {
		long currentTimeMillis = System.currentTimeMillis();
		// nTime is in seconds.
		currentTimeMillis += (nTime * 1000L);
		// The 1000L literal makes the product long, so 3,000,000 seconds gives 3,000,000,000 ms
		// without int overflow. The target time is formatted in the device's default time zone and
		// then split: characters 0-8 give the date, 8-10 the hour and 10-12 the minute. The
		// seconds are dropped, so the notice is scheduled to the minute.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String strTime = simpleDateFormat.format(new Date(currentTimeMillis));
		XGLocalMessage localMessage = new XGLocalMessage();
		localMessage.setType(1);
		localMessage.setTitle(strTitle);
		localMessage.setContent(strInfo);
		localMessage.setDate(strTime.substring(0, 8));
		localMessage.setHour(strTime.substring(8, 10));
		localMessage.setMin(strTime.substring(10, 12));
		HashMap<Object, Object> userInfo = new HashMap<>();
		userInfo.put("userInfo", strBody);
		localMessage.setCustomContent(userInfo);
		XGPushManager.addLocalNotification(SdkManager.defaultSDK().GetActivity(), localMessage);
	}

	// 消息通知栏消息 清空
	public void clearAllNotification() {
		XGPushManager.clearLocalNotifications(SdkManager.defaultSDK().GetActivity().getApplicationContext());
	}
}
