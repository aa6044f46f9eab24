/*
 * Receives the push SDK's callbacks. Only onReceiveClientId does real work: it hands the new
 * client id to the app by posting a MessageEvent on the default EventBus. The process id,
 * transmitted data, online state, command results and notification arrivals and clicks are only
 * logged under one tag, so their payloads are not used.
 */
package com.belnorex.getui;

import android.content.Context;
import android.util.Log;

import com.belnorex.bean.MessageEvent;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 个推回调服务: 收到 clientid 后通过 EventBus 发出 "ResultPermission", 由 LoginModule 转给 JS;
 * 其余回调只打日志.
 */
public class GetuiIntentService extends GTIntentService {
    /**
     * Shared tag for every log line in this service.
     */
    private static final String TAG = "GetuiIntentService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d(TAG, "onReceiveClientId -> clientid = " + clientid);
        // The client id travels as the event's data, so subscribers cast getData() to String, and
        // the name must match the subscriber's string exactly.
        EventBus.getDefault().post(new MessageEvent("ResultPermission", clientid));
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.d(TAG, "onReceiveMessageData");
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult");
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageArrived");
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked");
    }
}
