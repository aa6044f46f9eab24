/*
 * Stand-in for the Weibo SDK's (4.x share API) WbSdk: install keeps the app's AuthInfo for the
 * share handlers created afterwards.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    /** The AuthInfo given to install; null before. */
    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
