/*
 * Wraps one live-stream pusher for a broadcasting room. It builds the pusher lazily with a fixed
 * configuration, starts camera preview in the attached video view, pushes to a URL, and forwards
 * push events to toasts and one LiveStatusListener. Call setCloudVideoView before initLivePusher,
 * pushRoom or startLocalPreview, because the pusher starts preview on that view when it is
 * created. Most control methods are null-guarded pass-throughs that do nothing, or return false or
 * 0, while no pusher exists. exitRoom and stopScreenCapture both discard the pusher; exitRoom also
 * clears the context.
 */
package com.belnorex.live_base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;

import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.belnorex.utils.Packages;
import com.belnorex.utils.StringUtils;
import com.belnorex.utils.log.LogUtils;
import com.belnorex.widget.CustomToast;
import com.belnorex.youyulive.R;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播间基类
 */

public abstract class BaseRoom {

    /**
     * Created by initLivePusher and set to null by exitRoom and stopScreenCapture. The methods
     * that use it check for null, except pushRoom and startLocalPreview, which call initLivePusher
     * first.
     */
    protected TXLivePusher mTXLivePusher;
    /**
     * Target of camera preview. It is read when the pusher is created and by startLocalPreview and
     * rePushLive, so it must be set before those run.
     */
    protected TXCloudVideoView mVideoView;
    /**
     * Holds only one listener, which addLiveStatusListener replaces. Each event handler checks it
     * for null before calling it.
     */
    public LiveStatusListener mLiveStatusListener;

    /**
     * Cleared by exitRoom. initLivePusher, setPauseImage(int) and the permission toasts all use
     * it.
     */
    protected Context mContext;
    // 连麦相关参数
    protected int mLiveRoomRole = LiveRoom_Role.ROLE_NONE;  // 连麦角色，默认不连麦
    /**
     * Read only when the pusher is created, so a change takes effect only after the pusher has
     * been discarded and rebuilt.
     */
    protected boolean mScreenAutoEnable = false;  // 是否支持屏幕旋转
    /**
     * Last requested mute state. It is kept even when there is no pusher, and it is reapplied by
     * pushRoom and by the delayed tasks in pushRoom and the 1002 event handler.
     */
    protected boolean mMuteStatus = false;

    /**
     * Set by pushRoom and rePushLive and emptied by exitRoom and stopLocalPreview;
     * stopScreenCapture leaves it unchanged.
     */
    protected String mLiveUrl;

    /**
     * LiveRoom的观众和主播的角色
     */
    public interface LiveRoom_Role {
        int ROLE_NONE = 3;
        int ROLE_PUSH = 2; //推流主播
        int ROLE_LINK = 1; //连麦小主播
    }

    /**
     * Driven by push events: -1307 calls showNetStatusInfo then rePlayLive, 1102 calls only
     * showNetStatusInfo, and 1002 calls disNetStatusInfo. pushRoom calls showNetStatusInfo then
     * disNetStatusInfo when startPusher returns nonzero. Every call here passes an empty string.
     */
    public interface LiveStatusListener {
        void showNetStatusInfo(String entry);
        void disNetStatusInfo();
        void rePlayLive();
    }

    /**
     * Stores the context and reads the BUGLY_APP_CHANNEL metadata value, which decides whether
     * initLivePusher installs the video process listener.
     */
    public BaseRoom(Context context) {
        mContext = context;
        // The field initializer that sets mChannelName to an empty string runs before this
        // constructor body, even though it is declared at the end of the class, so this assignment
        // is the value that remains.
        mChannelName = Packages.getMetaDataValue(context, "BUGLY_APP_CHANNEL");
    }

    protected int mCurrentNetSpeed = 0;

    public static void timer() {
        new Timer().schedule(new TimerTask() {
            public void run() {
            }
        }, 60 * 1000);
    }

    /**
     * Does its work only when no pusher exists, so repeated calls reuse one pusher and this
     * configuration is applied only at creation.
     */
    public void initLivePusher() {
        if (mTXLivePusher == null) {
            TXLivePushConfig config = new TXLivePushConfig();
            config.enableScreenCaptureAutoRotate(mScreenAutoEnable);
            // These pause settings are the defaults that setPauseImage later overwrites on the
            // live config.
            config.setPauseImg(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pause_publish));
            config.setPauseFlag(3);
            config.enableAEC(false);
            config.setAutoAdjustBitrate(true);
            // Reconnection is retried up to 10 times, with an interval of 3 between attempts.
            config.setConnectRetryCount(10);
            config.setConnectRetryInterval(3);
            config.setHardwareAcceleration(1);
            config.setVideoResolution(1);
            mTXLivePusher = new TXLivePusher(mContext);
            mTXLivePusher.setConfig(config);
            // Preview starts as soon as the pusher exists, which is why mVideoView must already be
            // set.
            mTXLivePusher.startCameraPreview(mVideoView);
            mTXLivePusher.setMirror(true);

            // A processing listener is attached only when the channel value is 1002. Its texture
            // callback returns the same texture id, so frames pass through unchanged, and the
            // listener's only effect is logging detected face points.
            if ("1002".equals(mChannelName)) {
                mTXLivePusher.setVideoProcessListener(new TXLivePusher.VideoCustomProcessListener() {
                    @Override
                    public int onTextureCustomProcess(int textureId, int width, int height) {
                        return textureId;
                    }

                    @Override
                    public void onTextureDestoryed() {
                    }

                    @Override
                    public void onDetectFacePoints(float[] floats) {
                        // Logs face points only when the array is non-null and non-empty.
                        if (floats != null && floats.length > 0) {
                            LogUtils.d("onDetectFacePoints", Arrays.toString(floats));
                        }
                    }
                });
            }


            // Event codes not listed in the switch are ignored. onNetStatus is empty, so network
            // statistics are dropped.
            mTXLivePusher.setPushListener(new ITXLivePushListener() {
                @Override
                public void onPushEvent(int event, Bundle param) {
                    switch (event) {
                        // The two permission failures only show a toast; the push is not stopped
                        // here.
                        case -1301:
                            CustomToast.makeCustomText(mContext, "获取摄像头权限失败");
                            break;
                        case -1302:
                            CustomToast.makeCustomText(mContext, "获取麦克风权限失败");
                            break;
                        // Asks the listener to restart playback; nothing here restarts the pusher
                        // itself.
                        case -1307:
                            if (mLiveStatusListener != null) {
                                mLiveStatusListener.showNetStatusInfo("");
                                mLiveStatusListener.rePlayLive();
                            }
                            break;
                        case 1101:
                            CustomToast.makeCustomText(mContext, "客官您当前的网络状况不佳～～～");
                            break;
                        case 1102:
                            if (mLiveStatusListener != null) {
                                mLiveStatusListener.showNetStatusInfo("");
                            }
                            break;
                        // new Handler() binds to the Looper of the thread that delivers this
                        // event, so that thread must have one. The runnable reads mMuteStatus when
                        // it fires, so a setMute made in between wins, and a pusher discarded in
                        // between is skipped.
                        case 1002:
                            if (mLiveStatusListener != null) {
                                mLiveStatusListener.disNetStatusInfo();
                            }
                            // 延迟400ms后重新应用静音状态
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTXLivePusher != null) {
                                        mTXLivePusher.setMute(mMuteStatus);
                                    }
                                }
                            }, 400);
                            break;
                    }
                }

                @Override
                public void onNetStatus(Bundle status) {
                }
            });
        }
    }

    /**
     * 推流
     */
    public void pushRoom(String url, int videoQuality) {
        // stopPusher runs before startPusher, so calling this while already pushing starts over on
        // the new URL.
        mLiveUrl = url;
        mLiveRoomRole = LiveRoom_Role.ROLE_PUSH;
        initLivePusher(); // 初始化推流
        mTXLivePusher.stopPusher();
        mLiveUrl = url;
        // Quality is passed through unchanged here, unlike setVideoQuality, which maps values of 0
        // or below to 2. Mute is applied before starting so the stream begins in the requested
        // state.
        mTXLivePusher.setVideoQuality(videoQuality, true, false);
        mTXLivePusher.setMute(mMuteStatus);
        int ret = mTXLivePusher.startPusher(url);
        // A nonzero result schedules a delayed mute reapply and calls showNetStatusInfo then
        // disNetStatusInfo. The result is not returned to the caller.
        if (ret != 0) {
            // 延迟400ms后重新应用静音状态
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTXLivePusher != null) {
                        mTXLivePusher.setMute(mMuteStatus);
                    }
                }
            }, 400);
            if (mLiveStatusListener != null) {
                mLiveStatusListener.showNetStatusInfo("");
                mLiveStatusListener.disNetStatusInfo();
            }
        }
    }

    /**
     * 重新推流
     */
    public void rePushLive(String url) {
        // Needs an existing pusher, a non-empty URL and a video view. Unlike pushRoom, it neither
        // stops the current push nor reapplies mute.
        if (mTXLivePusher != null && !StringUtils.isEmpty(url) && null != mVideoView) {
            mLiveUrl = url;
            mTXLivePusher.startPusher(url);
        }
    }

    /**
     * 退出直播间
     */
    public void exitRoom() {
        // The listener is detached first, so stopping the pusher triggers none of the event
        // handlers above.
        if (mTXLivePusher != null) {
            mLiveUrl = "";
            mTXLivePusher.setPushListener(null);
            mTXLivePusher.stopCameraPreview(true);
            mTXLivePusher.stopPusher();
            mTXLivePusher.stopRecord();
            mTXLivePusher.stopScreenCapture();
            mTXLivePusher = null;
        }

        // The context is cleared even when there was no pusher, so this instance must not start
        // preview or pushing again afterwards.
        mContext = null;
    }


    public TXCloudVideoView getVideoView() {
        return mVideoView;
    }

    public void setCloudVideoView(TXCloudVideoView vVideoView) {
        this.mVideoView = vVideoView;
    }

    /**
     * 打开本地预览
     */
    public void startLocalPreview() {
        // On first use, initLivePusher already starts preview on mVideoView and this repeats it;
        // for an existing pusher it restarts preview on the current view.
        initLivePusher();
        if (mVideoView != null) {
            mTXLivePusher.startCameraPreview(mVideoView);
        }
    }

    /**
     * 停止本地预览
     */
    public void stopLocalPreview() {
        // Stops preview and pushing but keeps the pusher and its listener, so startLocalPreview or
        // pushRoom can reuse them.
        if (mTXLivePusher != null) {
            mLiveUrl = "";
            mTXLivePusher.stopCameraPreview(true);
            mTXLivePusher.stopPusher();
        }
    }

    /*************************************
     * 切换到后台
     *************************************/
    public void switchToBackground() {
        // Acts only while isPushing is true, so it does nothing when no push is active;
        // switchToForeground follows the same rule with resumePusher.
        if (mTXLivePusher != null && mTXLivePusher.isPushing()) {
            mTXLivePusher.pausePusher();
        }
    }


    /*************************************
     * 切换到前台
     *************************************/
    public void switchToForeground() {
        if (mTXLivePusher != null && mTXLivePusher.isPushing()) {
            mTXLivePusher.resumePusher();
        }
    }

    /*************************************
     * 切换前后置摄像头
     *************************************/
    public void switchCamera() {
        if (mTXLivePusher != null) {
            mTXLivePusher.switchCamera();
        }
    }

    /**
     * 开始屏幕录制
     */
    public void startScreenCapture() {
        // Does not create a pusher, so pushRoom or startLocalPreview must run first.
        if (mTXLivePusher != null) {
            mTXLivePusher.startScreenCapture();
        }
    }

    public void stopScreenCapture() {
        // Tears down the whole pusher, not only screen capture, but keeps mContext and mLiveUrl
        // and does not call stopRecord. A later pushRoom therefore builds a fresh pusher with the
        // initial configuration.
        if (mTXLivePusher != null) {
            mTXLivePusher.setPushListener(null);
            mTXLivePusher.stopCameraPreview(true);
            mTXLivePusher.stopScreenCapture();
            mTXLivePusher.stopPusher();
            mTXLivePusher = null;
        }
    }

    /**
     * 打开、关闭 Torch
     */
    public boolean turnOnFlashLight(boolean open) {
        // Returns false when no pusher exists. The beauty, zoom, volume and BGM methods below
        // follow the same pattern, except that getMusicDuration returns 0.
        if (mTXLivePusher != null) {
            return mTXLivePusher.turnOnFlashLight(open);
        }
        return false;
    }

    /**
     * 静音控制
     */
    public void setMute(boolean mute) {
        // With no pusher mMuteStatus is still kept, and a later pushRoom applies it.
        mMuteStatus = mute;
        if (mTXLivePusher != null) {
            mTXLivePusher.setMute(mMuteStatus);
        }
    }

    /***
     * 设置美颜、美白、红润效果
     */
    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        // Beauty settings are not stored in this class, so nothing here reapplies them once the
        // pusher has been discarded and rebuilt.
        if (mTXLivePusher != null) {
            return mTXLivePusher.setBeautyFilter(style, beautyLevel, whiteningLevel, ruddyLevel);
        }
        return false;
    }


    public boolean setZoom(int distance) {
        if (mTXLivePusher != null) {
            return mTXLivePusher.setZoom(distance);
        }
        return false;
    }

    /*************************************
     * 画面镜像切换
     *************************************/
    public void setMirror(boolean isMirror) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setMirror(isMirror);
        }
    }

    /**
     * 曝光补偿
     */
    public void setExposureCompensation(float value) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setExposureCompensation(value);
        }
    }

    /*** mic音量调整 */
    public boolean setMicVolume(float volume) {
        if (mTXLivePusher != null) {
            return mTXLivePusher.setMicVolume(volume);
        }
        return false;
    }

    /*** bgm音量调整 */
    public boolean setBGMVolume(float volume) {
        if (mTXLivePusher != null) {
            return mTXLivePusher.setBGMVolume(volume);
        }
        return false;
    }

    public void setBgmPitch(float pitch) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setBgmPitch(pitch);
        }

    }

    public void setBGMNofify(TXLivePusher.OnBGMNotify notify) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setBGMNofify(notify);
        }
    }

    public int getMusicDuration(String path) {
        if (mTXLivePusher != null) {
            return mTXLivePusher.getMusicDuration(path);
        }
        return 0;
    }

    public boolean playBGM(String path) {
        if (mTXLivePusher != null) {
            return mTXLivePusher.playBGM(path);
        }
        return false;
    }

    public boolean stopBGM() {
        if (mTXLivePusher != null) {
            return mTXLivePusher.stopBGM();
        }
        return false;
    }

    public boolean pauseBGM() {
        if (mTXLivePusher != null) {
            return mTXLivePusher.pauseBGM();
        }
        return false;
    }

    public boolean resumeBGM() {
        if (mTXLivePusher != null) {
            return mTXLivePusher.resumeBGM();
        }
        return false;
    }

    public void setFilter(Bitmap bmp) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setFilter(bmp);
        }

    }

    public void setMotionTmpl(String tmplName) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setMotionTmpl(tmplName);
        }
    }

    public boolean setGreenScreenFile(String path) {
        if (mTXLivePusher != null) {
            return mTXLivePusher.setGreenScreenFile(path);
        }
        return false;
    }

    public void setEyeScaleLevel(int eyeScaleLevel) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setEyeScaleLevel(eyeScaleLevel);
        }
    }

    public void setFaceSlimLevel(int faceSlimLevel) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setFaceSlimLevel(faceSlimLevel);
        }
    }

    public void setFaceVLevel(int faceVLevel) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setFaceVLevel(faceVLevel);
        }
    }

    public void setSpecialRatio(float specialRatio) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setSpecialRatio(specialRatio);
        }
    }

    public void setFaceShortLevel(int faceShortLevel) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setFaceShortLevel(faceShortLevel);
        }
    }

    public void setChinLevel(int chinLevel) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setChinLevel(chinLevel);
        }
    }

    public void setNoseSlimLevel(int noseSlimLevel) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setNoseSlimLevel(noseSlimLevel);
        }
    }

    public void setReverb(int reverbType) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setReverb(reverbType);
        }
    }

    public void setVoiceChangerType(int changerType) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setVoiceChangerType(changerType);
        }
    }

    public void setPauseImage(@Nullable Bitmap bitmap) {
        if (mTXLivePusher != null) {
            // Reads the live config, changes only the pause image and flag, and writes it back, so
            // the other settings from initLivePusher are kept.
            TXLivePushConfig config = mTXLivePusher.getConfig();
            config.setPauseImg(bitmap);
            config.setPauseFlag(3);
            mTXLivePusher.setConfig(config);
        }
    }

    public void setPauseImage(@IdRes int resId) {
        // The resource is decoded even when there is no pusher, so mContext must still be set; in
        // that case the bitmap goes unused.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
        if (mTXLivePusher != null) {
            TXLivePushConfig config=mTXLivePusher.getConfig();
            config.setPauseImg(bitmap);
            config.setPauseFlag(3);
            mTXLivePusher.setConfig(config);
        }
    }
    /**
     * 设置画面质量，quality 不大于0时使用 2。
     */
    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        // With no pusher nothing is stored, unlike setMute, so quality must be set again after the
        // pusher is created.
        if (mTXLivePusher != null) {
            if (quality <= 0) {
                quality = 2;
            }
            mTXLivePusher.setVideoQuality(quality, adjustBitrate, adjustResolution);
        }
    }

    protected int getPlayType(String url) {
        int playType;
        if (url.startsWith("rtmp://")) {
            playType = 0;
        } else if ((url.startsWith("http://") || url.startsWith("https://"))
                && url.contains(".flv")) {
            playType = 1;
        } else {
            playType = 0;
        }
        return playType;
    }

    /**
     * Replaces any earlier listener rather than adding one. Passing null silences the status
     * callbacks, because each call site checks for null.
     */
    public void addLiveStatusListener(LiveStatusListener pLiveStatusListener) {
        mLiveStatusListener = pLiveStatusListener;
    }

    /**
     * Not called within this class; subclasses decide how an error code and message are reported.
     */
    protected abstract void invokeError(int code, String msg);

    /**
     * Compared only against 1002, in initLivePusher; the constructor assigns its final value.
     */
    private String mChannelName = "";
}
