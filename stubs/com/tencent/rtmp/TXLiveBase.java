/*
 * Stand-in for Tencent LiteAV's TXLiveBase: the process-wide entry that receives the SDK licence
 * (licence URL and key). The stand-in keeps them; nothing here is licensed or checked online.
 */
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {

    private static TXLiveBase sInstance;

    private String mLicenceUrl;
    private String mLicenceKey;

    public static synchronized TXLiveBase getInstance() {
        if (sInstance == null) {
            sInstance = new TXLiveBase();
        }
        return sInstance;
    }

    public void setLicence(Context context, String url, String key) {
        mLicenceUrl = url;
        mLicenceKey = key;
    }

    public String getLicenceKey() {
        return mLicenceKey;
    }
}
