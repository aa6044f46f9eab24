/*
 * Stand-in for the Weibo SDK's (4.x share API) WbShareCallback: the outcome of a share, delivered
 * by WbShareHandler.doResultIntent.
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
