/*
 * Receives the share SDK result for a share started by PlayerModule.onStartShare. When an activity
 * is still current, it posts a ShareCallbackRunnable to its UI thread; code and msg are not
 * forwarded.
 */
package com.belnorex.rn_module;

import android.app.Activity;

import com.galbelix.exports.sdk.SDKCallBackListener;

class ShareCallbackListener implements SDKCallBackListener {
    final PlayerModule playerModule;

    ShareCallbackListener(final PlayerModule playerModule) {
        this.playerModule = playerModule;
    }

    @Override
    public void callBack(int code, String msg) {
        Activity activity = playerModule.mReactContext.getCurrentActivity();
        // The user may have left the app before the result arrives.
        if (activity != null) {
            activity.runOnUiThread(new ShareCallbackRunnable(this));
        }
    }
}
