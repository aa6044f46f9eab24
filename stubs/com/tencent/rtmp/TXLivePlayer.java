/*
 * Stand-in for Tencent LiteAV's TXLivePlayer (live stream playback and recording of the played
 * stream). There is no decoder or network here: the stand-in keeps what the project sets (config,
 * view, url, play type, render mode, playing, recording) and answers from that state. startPlay
 * returns 0 for a non-empty url and -1 otherwise; no play events are raised, since no stream is
 * ever received.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.view.View;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

public class TXLivePlayer {

    // BaseRoom.getPlayType uses 1 for an http(s) FLV stream in the same numbering.
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private final Context mContext;
    private TXLivePlayConfig mConfig = new TXLivePlayConfig();
    private ITXLivePlayListener mPlayListener;
    private TXRecordCommon.ITXVideoRecordListener mVideoRecordListener;
    private TXCloudVideoView mPlayerView;
    private boolean mHardwareDecode;
    private int mRenderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;

    private String mPlayUrl;
    private int mPlayType;
    private boolean mPlaying;
    private boolean mRecording;

    public TXLivePlayer(Context context) {
        mContext = context;
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    public boolean enableHardwareDecode(boolean enable) {
        mHardwareDecode = enable;
        return true;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mPlayListener = listener;
    }

    /**
     * The stream is shown in view; while playing, the (blank) video surface moves from the old
     * view to the new one. null detaches the player from any view.
     */
    public void setPlayerView(TXCloudVideoView view) {
        if (mPlayerView != null && mPlayerView != view) {
            mPlayerView.removeVideoView();
        }
        mPlayerView = view;
        if (mPlaying && view != null) {
            view.addVideoView(new View(view.getContext()));
        }
    }

    /**
     * Starts playing url with the given PLAY_TYPE_*: 0 on success, -1 for an empty url.
     */
    public int startPlay(String playUrl, int playType) {
        if (playUrl == null || playUrl.length() == 0) {
            return -1;
        }
        mPlayUrl = playUrl;
        mPlayType = playType;
        mPlaying = true;
        if (mPlayerView != null) {
            mPlayerView.addVideoView(new View(mPlayerView.getContext()));
        }
        return 0;
    }

    /**
     * Stops playing (and any recording of the stream); with isNeedClearLastImg the last frame is
     * taken off the view.
     */
    public int stopPlay(boolean isNeedClearLastImg) {
        mPlaying = false;
        mRecording = false;
        mPlayUrl = null;
        if (isNeedClearLastImg && mPlayerView != null) {
            mPlayerView.removeVideoView();
        }
        return 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mVideoRecordListener = listener;
    }

    /**
     * Starts recording the played stream: 0 on success, -1 when nothing is playing or a recording
     * is already running.
     */
    public int startRecord(int recordType) {
        if (!mPlaying || mRecording) {
            return -1;
        }
        mRecording = true;
        return 0;
    }

    /**
     * 0 when a recording was stopped, -1 when none was running.
     */
    public int stopRecord() {
        if (!mRecording) {
            return -1;
        }
        mRecording = false;
        return 0;
    }
}
