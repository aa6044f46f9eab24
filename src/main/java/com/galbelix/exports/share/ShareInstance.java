/*
 * Common contract every share target implements: four share kinds started from an activity, a hook
 * for the activity result, and a readiness check that ShareUtils tests before sharing.
 */
package com.galbelix.exports.share;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享对象接口类
 */

public interface ShareInstance {

    void shareText(Activity activity, String title);

    void shareImage(Activity activity, String url);

    void shareMedia(Activity activity, String title, String summary, String url, String cover);

    void shareAudio(Activity activity, String title, String summary, String url);


    void handleResult(int requestCode, int resultCode, Intent data);

    boolean isInitialized();
}
