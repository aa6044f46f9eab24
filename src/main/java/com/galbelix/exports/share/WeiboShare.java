/*
 * Builds Weibo multi-messages for each share kind and sends them through a WbShareHandler,
 * reporting outcomes to ShareUtils.callback. The constructor installs the Weibo SDK with the app
 * id, redirect URL and scope from ShareConfig. It then registers the handler and creates the
 * message that each share method fills. Exceptions caught while building a message are reported as
 * SHARE_ERROR at once. Success, cancel and failure arrive later through the WbShareCallback, once
 * ShareUtils.onActivityResult passes the result intent to handleResult.
 */
package com.galbelix.exports.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;

public class WeiboShare implements ShareInstance {


    /**
     * Maps the three Weibo outcomes to ShareUtils codes. Success carries the fixed message "ok".
     */
    private WbShareCallback callback = new WbShareCallback() {
        @Override
        public void onWbShareSuccess() {
            ShareUtils.callback.callBack(ShareUtils.SHARE_OK, "ok");
        }

        @Override
        public void onWbShareCancel() {
            ShareUtils.callback.callBack(ShareUtils.SHARE_CANCEL, "分享取消");
        }

        @Override
        public void onWbShareFail() {
            ShareUtils.callback.callBack(ShareUtils.SHARE_ERROR, "分享失败");
        }
    };

    private WbShareHandler shareHandler;
    /**
     * One message per instance, so fields set by one call remain for later calls on the same
     * instance. ShareUtils creates a new instance per share, so each share starts with an empty
     * message.
     */
    private WeiboMultiMessage weiboMessage;

    protected WeiboShare(Activity activity, ShareConfig config) {

        // The app id, redirect URL and scope come from a config that isInvalid(WEIBO) has already
        // checked as non-empty.
        WbSdk.install(activity, new AuthInfo(activity, config.getWbAppid(), config.getWbRedirectUrl(), config.getWbScope()));

        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
        weiboMessage = new WeiboMultiMessage();
    }

    @Override
    public void shareText(Activity activity, String title) {
        TextObject textObject = new TextObject();
        textObject.text = title;
        // shareText has no try block, so an exception here propagates to the caller of
        // ShareUtils.shareText.
        weiboMessage.textObject = textObject;
        sendMultiMessage(weiboMessage);
    }

    @Override
    public void shareImage(Activity activity, String path) {
        try {
            ImageObject imageObject = new ImageObject();
            // The path is read as a local file and decoded into a bitmap before being attached.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            imageObject.setImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
            sendMultiMessage(weiboMessage);
        } catch (Exception e) {
            ShareUtils.callback.callBack(ShareUtils.SHARE_ERROR, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void shareMedia(Activity activity, String title, String summary, String url, String cover) {
        try {
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.title = title;
            mediaObject.actionUrl = url;
            mediaObject.description = summary;
            // The cover is read here as a local file path, while the QQ helpers send the same
            // value as an image URL.
            mediaObject.setThumbImage(BitmapFactory.decodeFile(cover));
            // The default text repeats the title.
            mediaObject.defaultText = title;
            weiboMessage.mediaObject = mediaObject;
            sendMultiMessage(weiboMessage);
        } catch (Exception e) {
            ShareUtils.callback.callBack(ShareUtils.SHARE_ERROR, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void shareAudio(Activity activity, String title, String summary, String url) {
        try {
            VideoSourceObject videoObject = new VideoSourceObject();
            videoObject.description = summary;
            // The url is a local file path, turned into a file Uri. The title goes as a text
            // object alongside the video.
            videoObject.videoPath = Uri.fromFile(new File(url));
            weiboMessage.videoSourceObject = videoObject;
            TextObject text = new TextObject();
            text.text = title;
            weiboMessage.textObject = text;
            sendMultiMessage(weiboMessage);
        } catch (Exception e) {
            ShareUtils.callback.callBack(ShareUtils.SHARE_ERROR, e.getMessage());
            e.printStackTrace();
        }
    }

    private void sendMultiMessage(WeiboMultiMessage weiboMessage) {
        shareHandler.shareMessage(weiboMessage, false);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Passes the returned intent to the handler, which calls the matching method of the
        // callback above.
        shareHandler.doResultIntent(data, callback);
    }

    @Override
    public boolean isInitialized() {
        // True once the constructor has finished, since the handler is assigned there.
        return shareHandler != null;
    }

}
