/*
 * The Runnable that ShareCallbackListener posts to the UI thread after a share result, holding
 * that listener.
 */
package com.belnorex.rn_module;

class ShareCallbackRunnable
    implements Runnable {

    final ShareCallbackListener listener;

    ShareCallbackRunnable(ShareCallbackListener shareCallbackListener) {
        listener = shareCallbackListener;
    }

    @Override
    public void run() {

    }
}
