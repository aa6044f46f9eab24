/*
 * Forwards each share kind to the WeChat helpers on the SdkManager singleton. It passes a scene
 * code derived from the target and uses ShareUtils.callback as the result listener. Construction
 * initialises WeChat with the given app id, and any exception from a share call is reported as
 * SHARE_ERROR with its message. Results do not come back through activity results, so handleResult
 * does nothing.
 */
package com.galbelix.exports.share;

import android.app.Activity;
import android.content.Intent;

import com.galbelix.exports.SdkManager;

public class WechatShare implements ShareInstance {

    /**
     * 0 for WECHAT and 1 for WECHAT_MOMENT. Any other type leaves the default 0.
     */
    private int curType;

    public WechatShare(Activity activity, String appId, ShareUtils.ShareType type) {

        if (type == ShareUtils.ShareType.WECHAT) {
            curType = 0;
        } else if (type == ShareUtils.ShareType.WECHAT_MOMENT) {
            curType = 1;
        }
        // Runs on every construction, and ShareUtils builds a new instance per share, so initWX
        // runs before every WeChat share.
        SdkManager.defaultSDK().initWX(appId);
    }

    @Override
    public void shareText(Activity activity, String title) {
        try {
            SdkManager.defaultSDK().wx.shareText(curType, title, ShareUtils.callback);
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.callback.callBack(ShareUtils.SHARE_ERROR, e.getMessage());
        }
    }

    @Override
    public void shareImage(Activity activity, String url) {
        try {
            SdkManager.defaultSDK().wx.shareImage(curType, url, ShareUtils.callback);
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.callback.callBack(ShareUtils.SHARE_ERROR, e.getMessage());
        }
    }

    @Override
    public void shareMedia(Activity activity, String title, String summary, String jumpUrl, String cover) {
        try {
            // Link shares go through SdkManager.shareToWeiXin rather than the wx helper, with an
            // empty string as the first string argument and without the cover.
            SdkManager.defaultSDK().shareToWeiXin(curType, "", jumpUrl, title, summary, ShareUtils.callback);
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.callback.callBack(ShareUtils.SHARE_ERROR, e.getMessage());
        }
    }

    @Override
    public void shareAudio(Activity activity, String title, String summary, String url) {
        try {
            SdkManager.defaultSDK().wx.shareVideo(curType, title, summary, url, ShareUtils.callback);
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.callback.callBack(ShareUtils.SHARE_ERROR, e.getMessage());
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean isInitialized() {
        // Ready only when the SDK manager's wx field is set, which ShareUtils checks right after
        // construction.
        return SdkManager.defaultSDK().wx != null;
    }
}
