/*
 * Stand-in for the Weibo SDK's (4.x share API) WbShareHandler. The Weibo app is not available
 * here, so shareMessage sends nothing: it keeps the last message (and whether it was meant for the
 * Weibo client only), where examples and tests read it. The answer comes as it would from Weibo,
 * as the Intent the host activity receives, handed to doResultIntent.
 *
 * Result Intent: the int extra "_weibo_resp_errcode" (RESP_ERRCODE) holds the outcome:
 * 0 (ERR_OK) success, 1 (ERR_CANCEL) cancelled, anything else (e.g. 2, ERR_FAIL) failed; a
 * missing extra counts as failed.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

public class WbShareHandler {

    public static final String RESP_ERRCODE = "_weibo_resp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    private final Activity mActivity;
    private AuthInfo mAuthInfo;
    private WeiboMultiMessage mLastMessage;
    private boolean mLastClientOnly;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * Takes the AuthInfo given to WbSdk.install; false when install has not run.
     */
    public boolean registerApp() {
        mAuthInfo = WbSdk.getAuthInfo();
        return mAuthInfo != null;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        mLastMessage = message;
        mLastClientOnly = clientOnly;
    }

    /** The last message given to shareMessage; null before. */
    public WeiboMultiMessage getLastMessage() {
        return mLastMessage;
    }

    public boolean isLastClientOnly() {
        return mLastClientOnly;
    }

    /**
     * Answers callback from the result Intent (see the top of this file). A null Intent carries
     * no result, and nothing is answered.
     */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || callback == null) {
            return;
        }
        int errCode = data.getIntExtra(RESP_ERRCODE, ERR_FAIL);
        if (errCode == ERR_OK) {
            callback.onWbShareSuccess();
        } else if (errCode == ERR_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
