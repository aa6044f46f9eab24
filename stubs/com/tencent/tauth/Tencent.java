/*
 * Stand-in for the QQ Open SDK's Tencent class. The QQ app is not available here, so a share
 * request is not sent anywhere: the stand-in keeps the last request (kind, activity, params) and its
 * listener, where examples and tests read them. The answer comes as it would from QQ, through the
 * host activity's onActivityResult and onActivityResultData: RESULT_OK completes (the response is
 * a JSONObject with "ret" 0 and the extras of the returned Intent), RESULT_CANCELED cancels, and any
 * other result code is an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String SHARE_TO_QQ = "shareToQQ";
    public static final String SHARE_TO_QZONE = "shareToQzone";
    public static final String PUBLISH_TO_QZONE = "publishToQzone";

    private final String mAppId;
    private final Context mContext;

    // The last request, as handed to the SDK.
    private String mLastAction;
    private Activity mLastActivity;
    private Bundle mLastParams;
    private IUiListener mLastListener;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    /**
     * null when there is no app id to share as.
     */
    public static Tencent createInstance(String appId, Context context) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        keepRequest(SHARE_TO_QQ, activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        keepRequest(SHARE_TO_QZONE, activity, params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        keepRequest(PUBLISH_TO_QZONE, activity, params, listener);
    }

    private void keepRequest(String action, Activity activity, Bundle params, IUiListener listener) {
        mLastAction = action;
        mLastActivity = activity;
        mLastParams = params;
        mLastListener = listener;
    }

    /** One of SHARE_TO_QQ, SHARE_TO_QZONE, PUBLISH_TO_QZONE; null before any request. */
    public String getLastAction() {
        return mLastAction;
    }

    public Bundle getLastParams() {
        return mLastParams;
    }

    /**
     * Answers listener with the result QQ returned to the host activity.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            JSONObject response = new JSONObject();
            try {
                response.put("ret", 0);
                Bundle extras = data == null ? null : data.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        response.put(key, JSONObject.wrap(extras.get(key)));
                    }
                }
            } catch (JSONException e) {
                listener.onError(new UiError(resultCode, e.getMessage(), null));
                return true;
            }
            listener.onComplete(response);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "share failed, result code " + resultCode, null));
        }
        return true;
    }
}
