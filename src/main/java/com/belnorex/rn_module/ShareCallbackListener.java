package com.belnorex.rn_module;

import com.galbelix.exports.sdk.SDKCallBackListener;

/**
 * Receives each share result and posts a ShareCallbackRunnable to the current activity's UI
 * thread.
 */
class ShareCallbackListener implements SDKCallBackListener {
    final PlayerModule playerModule;

    ShareCallbackListener(final PlayerModule playerModule) {
        this.playerModule = playerModule;
    }

    @Override
    public void callBack(int i, String s) {
        playerModule.mReactContext.getCurrentActivity()
                .runOnUiThread(new ShareCallbackRunnable(this));
    }
}
