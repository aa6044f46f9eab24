/*
 * Adapts the QQ SDK to the ShareInstance contract for two targets, QQ friends and QQ Zone. The
 * target is fixed in the constructor and checked on every share call. Each public share method
 * dispatches on that target to a private helper, which fills a Bundle of SDK parameters and hands
 * it to the Tencent instance together with one shared IUiListener. That listener turns SDK
 * completion, error and cancel events into result codes on ShareUtils.callback, so the caller's
 * listener must be stored there before a share starts. Results only arrive once the host
 * activity's result is routed through handleResult.
 */
package com.galbelix.exports.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareInstance implements ShareInstance {

    private Tencent mTencent;
    /**
     * Fixed at construction. Only QQ and QZONE lead anywhere: any other value makes image, media
     * and audio calls do nothing and makes text calls refuse.
     */
    private ShareUtils.ShareType shareType;

    protected QQShareInstance(Context context, String appId, ShareUtils.ShareType type) {

        // The SDK instance is given the application context, not the context passed in.
        mTencent = Tencent.createInstance(appId, context.getApplicationContext());
        this.shareType = type;
    }

    /**
     * 分享文字,只有QQ空间支持
     *
     * @param activity
     * @param title
     */
    @Override
    public void shareText(Activity activity, String title) {
        // Text goes only to QQ Zone. A QQ target is refused at once through the shared callback,
        // without calling the SDK.
        if (shareType == ShareUtils.ShareType.QZONE) {
            shareTextToQzone(activity, title);
        } else {
            ShareUtils.callback.callBack(ShareUtils.SHARE_REFUSE, "QQ暂不支持纯文字分享");
        }
    }

    /**
     * 分享图片
     *
     * @param activity
     * @param url      本地图片路径
     */
    @Override
    public void shareImage(Activity activity, String url) {
        // Any target other than QQ or QZONE falls through both branches, so no callback is ever
        // sent.
        if (shareType == ShareUtils.ShareType.QQ) {
            shareImageToQQ(activity, url);
        } else if (shareType == ShareUtils.ShareType.QZONE) {
            shareImageToQzone(activity, url);
        }
    }

    /**
     * @param activity
     * @param title    标题
     * @param summary  摘要
     * @param url      跳转Url
     * @param cover    封面图
     */
    @Override
    public void shareMedia(Activity activity, String title, String summary, String url, String cover) {
        if (shareType == ShareUtils.ShareType.QQ) {
            shareMediaToQQ(activity, title, summary, url, cover);
        } else if (shareType == ShareUtils.ShareType.QZONE) {
            shareMediaToQZone(activity, title, summary, url, cover);
        }
    }

    @Override
    public void shareAudio(Activity activity, String title, String summary, String url) {
        if (shareType == ShareUtils.ShareType.QQ) {
            shareAudioToQQ(activity, title, summary, url);
        } else if (shareType == ShareUtils.ShareType.QZONE) {
            shareAudioToQZone(activity, title, summary, url);
        }
    }

    //------------------------------------------实现细节----------------------------------------------------
    private IUiListener callback = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The SDK response is reported by its string form as the result message.
            ShareUtils.callback.callBack(ShareUtils.SHARE_OK, response.toString());
        }

        @Override
        public void onError(UiError e) {
            // The SDK's own error message is passed through as the result message.
            ShareUtils.callback.callBack(ShareUtils.SHARE_ERROR, e.errorMessage);
        }

        @Override
        public void onCancel() {
            ShareUtils.callback.callBack(ShareUtils.SHARE_CANCEL, "分享取消");
        }
    };


    private void shareTextToQzone(Activity activity, String title) {
        final Bundle params = new Bundle();
        // Sent through publishToQzone. The same req_type value is also used by the image and media
        // QQ Zone helpers.
        params.putInt("req_type", 3);
        params.putString("summary", title);
        mTencent.publishToQzone(activity, params, callback);
    }

    /**
     * 分享图片到QQ
     *
     * @param activity
     * @param url
     */
    private void shareImageToQQ(Activity activity, String url) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        //本地图片url
        params.putString("imageLocalUrl", url);
        params.putInt("req_type", 5);
        // The app name sent to QQ is the package name of the sharing activity.
        params.putString("appName", activity.getPackageName());
        mTencent.shareToQQ(activity, params, callback);
    }


    private void shareImageToQzone(Activity activity, String url) {
        //分享图片 url
        final Bundle params = new Bundle();
        // QQ Zone takes images as a list, so the single path is wrapped in a one-element list
        // under the same key the media helper uses.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(url);

        params.putInt("req_type", 3);
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.publishToQzone(activity, params, callback);
    }

    /**
     * 分享链接到QQ好友
     *
     * @param activity
     * @param title
     * @param summary
     * @param url
     * @param cover
     */
    private void shareMediaToQQ(Activity activity, String title, String summary, String url, String cover) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        // For QQ friends the cover goes as a single string, while the QQ Zone media helper wraps
        // it in a list.
        params.putString("imageUrl", cover);
        mTencent.shareToQQ(activity, params, callback);
    }


    private void shareMediaToQZone(Activity activity, String title, String summary, String url, String cover) {
        final Bundle params = new Bundle();
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(cover);

        params.putInt("req_type", 3);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putStringArrayList("imageUrl", imageUrls);

        // The text, image and video helpers call publishToQzone, but the link is sent with
        // shareToQzone.
        mTencent.shareToQzone(activity, params, callback);
    }


    private void shareAudioToQQ(Activity activity, String title, String summary, String url) {
        // Always refuses for QQ without calling the SDK, and ignores its arguments.
        ShareUtils.callback.callBack(ShareUtils.SHARE_REFUSE, "视频暂不支持分享到QQ，可使用分享到QQ空间选项");
    }

    private void shareAudioToQZone(Activity activity, String title, String summary, String url) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 4);
        params.putString("title", title);
        params.putString("summary", summary);
        // The url is passed as videoPath, which matches the local video path that
        // ShareUtils.shareAudio requires.
        params.putString("videoPath", url);

        mTencent.publishToQzone(activity, params, callback);
    }


    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Static SDK call that reads the returned intent and delivers it to the same listener that
        // was used when the share was launched.
        Tencent.onActivityResultData(requestCode, resultCode, data, callback);
    }

    @Override
    public boolean isInitialized() {
        // Only checks that createInstance returned an object.
        return mTencent != null;
    }


}
