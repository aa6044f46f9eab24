/*
 * Stand-in for Tencent LiteAV's TXLivePusher (camera preview and RTMP push). There is no camera,
 * encoder or network here: the stand-in keeps what the project sets (config, preview view, push
 * url, pushing/paused, mute, mirror, camera, beauty, effects, BGM) and answers from that state.
 * startPusher returns 0 for a non-empty url and -1 otherwise; no push events are raised, since no
 * stream is ever connected.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

public class TXLivePusher {

    /**
     * Hook on each camera frame (texture) before it is encoded, and on detected face points.
     */
    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onTextureDestoryed();

        void onDetectFacePoints(float[] points);
    }

    /**
     * Listener for background-music playback; the project only passes it through.
     */
    public interface OnBGMNotify {
    }

    private final Context mContext;
    private TXLivePushConfig mConfig = new TXLivePushConfig();
    private ITXLivePushListener mPushListener;
    private VideoCustomProcessListener mVideoProcessListener;

    // Preview and push
    private TXCloudVideoView mPreviewView;
    private boolean mPreviewing;
    private String mPushUrl;
    private boolean mPushing;
    private boolean mPaused;
    private boolean mScreenCapture;
    private int mVideoQuality;
    private boolean mAdjustBitrate;
    private boolean mAdjustResolution;

    // Camera and audio
    private boolean mMirror;
    private boolean mMute;
    private boolean mFrontCamera = true;
    private boolean mFlashOn;
    private int mZoom = 1;
    private float mExposureCompensation;
    private float mMicVolume = 1f;

    // Background music
    private OnBGMNotify mBGMNotify;
    private String mBGMPath;
    private boolean mBGMPaused;
    private float mBGMVolume = 1f;
    private float mBGMPitch;

    // Beauty and effects
    private int mBeautyStyle;
    private int mBeautyLevel;
    private int mWhiteningLevel;
    private int mRuddyLevel;
    private Bitmap mFilter;
    private String mMotionTmpl;
    private String mGreenScreenFile;
    private int mEyeScaleLevel;
    private int mFaceSlimLevel;
    private int mFaceVLevel;
    private float mSpecialRatio;
    private int mFaceShortLevel;
    private int mChinLevel;
    private int mNoseSlimLevel;
    private int mReverbType;
    private int mVoiceChangerType;

    public TXLivePusher(Context context) {
        mContext = context;
    }

    public void setConfig(TXLivePushConfig config) {
        mConfig = config;
    }

    public TXLivePushConfig getConfig() {
        return mConfig;
    }

    public void setPushListener(ITXLivePushListener listener) {
        mPushListener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        mVideoProcessListener = listener;
    }

    /**
     * Shows the (blank) camera surface in view; a preview shown in another view moves here. A null
     * view starts the preview without showing it.
     */
    public void startCameraPreview(TXCloudVideoView view) {
        if (mPreviewView != null && mPreviewView != view) {
            mPreviewView.removeVideoView();
        }
        mPreviewView = view;
        mPreviewing = true;
        if (view != null) {
            view.addVideoView(new View(view.getContext()));
        }
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
        if (mPreviewView != null) {
            mPreviewView.removeVideoView();
        }
        mPreviewView = null;
        mPreviewing = false;
        mFlashOn = false;
    }

    /**
     * Starts (or restarts) pushing to url: 0 on success, -1 for an empty url.
     */
    public int startPusher(String url) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        mPushUrl = url;
        mPushing = true;
        mPaused = false;
        return 0;
    }

    public void stopPusher() {
        mPushUrl = null;
        mPushing = false;
        mPaused = false;
    }

    /**
     * While paused the pusher stays pushing (it sends the config's pause image instead).
     */
    public void pausePusher() {
        if (mPushing) {
            mPaused = true;
        }
    }

    public void resumePusher() {
        mPaused = false;
    }

    public boolean isPushing() {
        return mPushing;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public String getPushUrl() {
        return mPushUrl;
    }

    /**
     * The pusher itself never records, so there is nothing to stop.
     */
    public void stopRecord() {
    }

    public void startScreenCapture() {
        mScreenCapture = true;
    }

    public void stopScreenCapture() {
        mScreenCapture = false;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        mVideoQuality = quality;
        mAdjustBitrate = adjustBitrate;
        mAdjustResolution = adjustResolution;
    }

    public void setMirror(boolean enable) {
        mMirror = enable;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public boolean isMute() {
        return mMute;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
        mFlashOn = false;
    }

    /**
     * Only the back camera has a torch, and only while the camera is open (previewing).
     */
    public boolean turnOnFlashLight(boolean enable) {
        if (!mPreviewing || mFrontCamera) {
            return false;
        }
        mFlashOn = enable;
        return true;
    }

    /**
     * Zooming needs an open camera.
     */
    public boolean setZoom(int value) {
        if (!mPreviewing) {
            return false;
        }
        mZoom = value;
        return true;
    }

    public void setExposureCompensation(float value) {
        mExposureCompensation = value;
    }

    public boolean setMicVolume(float volume) {
        mMicVolume = volume;
        return true;
    }

    public boolean setBGMVolume(float volume) {
        mBGMVolume = volume;
        return true;
    }

    public void setBgmPitch(float pitch) {
        mBGMPitch = pitch;
    }

    public void setBGMNofify(OnBGMNotify notify) {
        mBGMNotify = notify;
    }

    /**
     * Duration in milliseconds of the music file at path, read from the file's metadata; 0 when it
     * cannot be read.
     */
    public int getMusicDuration(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Starts mixing the music file at path; false when there is no such file.
     */
    public boolean playBGM(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        mBGMPath = path;
        mBGMPaused = false;
        return true;
    }

    public boolean stopBGM() {
        mBGMPath = null;
        mBGMPaused = false;
        return true;
    }

    public boolean pauseBGM() {
        if (mBGMPath == null) {
            return false;
        }
        mBGMPaused = true;
        return true;
    }

    public boolean resumeBGM() {
        if (mBGMPath == null) {
            return false;
        }
        mBGMPaused = false;
        return true;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        mBeautyStyle = style;
        mBeautyLevel = beautyLevel;
        mWhiteningLevel = whiteningLevel;
        mRuddyLevel = ruddyLevel;
        return true;
    }

    public void setFilter(Bitmap bmp) {
        mFilter = bmp;
    }

    public void setMotionTmpl(String tmplName) {
        mMotionTmpl = tmplName;
    }

    /**
     * An empty path turns the green screen off.
     */
    public boolean setGreenScreenFile(String path) {
        mGreenScreenFile = path;
        return true;
    }

    public void setEyeScaleLevel(int level) {
        mEyeScaleLevel = level;
    }

    public void setFaceSlimLevel(int level) {
        mFaceSlimLevel = level;
    }

    public void setFaceVLevel(int level) {
        mFaceVLevel = level;
    }

    public void setSpecialRatio(float ratio) {
        mSpecialRatio = ratio;
    }

    public void setFaceShortLevel(int level) {
        mFaceShortLevel = level;
    }

    public void setChinLevel(int level) {
        mChinLevel = level;
    }

    public void setNoseSlimLevel(int level) {
        mNoseSlimLevel = level;
    }

    public void setReverb(int reverbType) {
        mReverbType = reverbType;
    }

    public void setVoiceChangerType(int voiceChangerType) {
        mVoiceChangerType = voiceChangerType;
    }
}
