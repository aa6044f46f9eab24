/*
 * Stand-in for Tencent LiteAV's TXLivePushConfig: the settings a TXLivePusher is given through
 * setConfig and hands back through getConfig. The stand-in only keeps them.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {

    private boolean mScreenCaptureAutoRotate;
    private Bitmap mPauseImg;
    private int mPauseFlag;
    private boolean mEnableAEC;
    private boolean mAutoAdjustBitrate;
    private int mConnectRetryCount;
    private int mConnectRetryInterval;
    private int mHardwareAcceleration;
    private int mVideoResolution;

    public TXLivePushConfig() {
    }

    public void enableScreenCaptureAutoRotate(boolean enable) {
        mScreenCaptureAutoRotate = enable;
    }

    /**
     * The image pushed instead of the camera while the pusher is paused.
     */
    public void setPauseImg(Bitmap img) {
        mPauseImg = img;
    }

    /**
     * Which streams are replaced while paused (the project passes 3: video and audio).
     */
    public void setPauseFlag(int flag) {
        mPauseFlag = flag;
    }

    public void enableAEC(boolean enable) {
        mEnableAEC = enable;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        mAutoAdjustBitrate = enable;
    }

    public void setConnectRetryCount(int count) {
        mConnectRetryCount = count;
    }

    public void setConnectRetryInterval(int interval) {
        mConnectRetryInterval = interval;
    }

    public void setHardwareAcceleration(int mode) {
        mHardwareAcceleration = mode;
    }

    public void setVideoResolution(int resolution) {
        mVideoResolution = resolution;
    }
}
