/*
 * Stand-in for Tencent LiteAV's TXLivePlayConfig: the cache and reconnect settings a TXLivePlayer
 * is given through setConfig. The stand-in only keeps them.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {

    private boolean mAutoAdjustCacheTime;
    private float mMaxAutoAdjustCacheTime;
    private float mMinAutoAdjustCacheTime;
    private int mConnectRetryCount;
    private int mConnectRetryInterval;
    private boolean mEnableAEC;

    public TXLivePlayConfig() {
    }

    public void setAutoAdjustCacheTime(boolean enable) {
        mAutoAdjustCacheTime = enable;
    }

    /**
     * In seconds.
     */
    public void setMaxAutoAdjustCacheTime(float time) {
        mMaxAutoAdjustCacheTime = time;
    }

    /**
     * In seconds.
     */
    public void setMinAutoAdjustCacheTime(float time) {
        mMinAutoAdjustCacheTime = time;
    }

    public void setConnectRetryCount(int count) {
        mConnectRetryCount = count;
    }

    public void setConnectRetryInterval(int interval) {
        mConnectRetryInterval = interval;
    }

    public void enableAEC(boolean enable) {
        mEnableAEC = enable;
    }
}
