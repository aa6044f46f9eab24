/*
 * Plays a live stream for a room on top of BaseRoom, using a TXLivePlayer that is created and
 * configured the first time enterRoom runs. enterRoom, rePlayLive and changePlay each stop the
 * current stream, store the new URL in mLiveUrl and start playing again. Player events are passed
 * to mLiveStatusListener, which shows or hides the network status and is asked to replay after a
 * disconnect. exitRoom detaches the listener and the view before BaseRoom's own cleanup. Until
 * enterRoom has run, replaying, switching and recording do nothing, and the recording calls return
 * -1.
 */
package com.belnorex.live_base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.ugc.TXRecordCommon;
import com.belnorex.utils.StringUtils;
import com.belnorex.widget.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoom extends BaseRoom {

    /**
     * Stays null until enterRoom calls initPlayer, so most public methods first check for null and
     * return early.
     */
    private TXLivePlayer mTXLivePlayer;
    private TXLivePlayConfig mTXLivePlayConfig;

    public LiveRoom(Context context) {
        super(context);
    }

    @Override
    protected void invokeError(int error, String message) {

    }

    /**
     * Builds the config before handing it to the player: cache time is adjusted automatically
     * between 1 and 5 seconds, and a lost connection is retried up to 10 times, 3 seconds apart.
     * Echo cancellation and hardware decoding are turned off, and video starts in full-fill render
     * mode.
     */
    private void initPlayer() {
        mTXLivePlayConfig = new TXLivePlayConfig();
        mTXLivePlayer = new TXLivePlayer(mContext);
        mTXLivePlayConfig.setAutoAdjustCacheTime(true);
        mTXLivePlayConfig.setMaxAutoAdjustCacheTime(5f);
        mTXLivePlayConfig.setMinAutoAdjustCacheTime(1f);

        mTXLivePlayConfig.setConnectRetryCount(10);
        mTXLivePlayConfig.setConnectRetryInterval(3);
        mTXLivePlayConfig.enableAEC(false);
        mTXLivePlayer.setConfig(mTXLivePlayConfig);

        mTXLivePlayer.enableHardwareDecode(false);
        mTXLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        // onPlayEvent only passes status changes to mLiveStatusListener, and every event is
        // ignored when no listener is set; onNetStatus does nothing.
        mTXLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                switch (event) {
                    // Loading shows the status indicator with empty text, and PLAY_EVT_PLAY_BEGIN
                    // hides it again.
                    case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                        if (mLiveStatusListener != null) {
                            mLiveStatusListener.showNetStatusInfo("");
                        }
                        break;
                    case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                        if (mLiveStatusListener != null) {
                            mLiveStatusListener.disNetStatusInfo();
                        }
                        break;
                    // The render mode is chosen only when both sizes are positive: the ROLE_LINK
                    // role adjusts the picture to the stream's resolution, and any other role
                    // fills the screen.
                    case TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION:
                        int width = param.getInt(TXLiveConstants.EVT_PARAM1, 0);
                        int height = param.getInt(TXLiveConstants.EVT_PARAM2, 0);
                        if (width > 0 && height > 0) {
                            if (mLiveRoomRole != LiveRoom_Role.ROLE_LINK) {
                                mTXLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                            } else {
                                mTXLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                            }
                        }
                        break;
                    // After a disconnect the listener shows the status indicator and is asked to
                    // restart playback through its own rePlayLive.
                    case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                        if (mLiveStatusListener != null) {
                            mLiveStatusListener.showNetStatusInfo("");
                            mLiveStatusListener.rePlayLive();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
    }

    /**
     * With audio set, the stream is always played as PLAY_TYPE_LIVE_RTMP; otherwise getPlayType
     * chooses the type from the URL.
     */
    public void rePlayLive(String playUrl, boolean audio) {
        if (mTXLivePlayer == null || StringUtils.isEmpty(playUrl)) {
            return;
        }
        // Stops the old stream first so the player does not restart while it is still playing.
        mTXLivePlayer.stopPlay(true);
        int playType = audio ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP : getPlayType(playUrl);
        mLiveUrl = playUrl;
        // A non-zero result from startPlay means the start failed, so a toast is shown and the
        // status indicator is hidden.
        if (mTXLivePlayer.startPlay(mLiveUrl, playType) != 0) {
            CustomToast.makeCustomText(mContext, "看播失败,请退出直播间重试");
            if (mLiveStatusListener != null) {
                mLiveStatusListener.disNetStatusInfo();
            }
        }
    }

    /**
     * Switches only while a stream is playing, with a type chosen by the caller. Unlike
     * rePlayLive, a failed start hides the indicator but shows no toast.
     */
    public void changePlay(String playUrl, int playType) {
        if (mTXLivePlayer == null || !mTXLivePlayer.isPlaying() || StringUtils.isEmpty(playUrl)) {
            return;
        }
        // 切换前先停止当前播放
        mTXLivePlayer.stopPlay(true);
        mLiveUrl = playUrl;
        if (mTXLivePlayer.startPlay(mLiveUrl, playType) != 0) {
            if (mLiveStatusListener != null) {
                mLiveStatusListener.disNetStatusInfo();
            }
        }
    }


    private void onNetStatue(String rid, Bundle param) {
        // Keys missing from the bundle default to "" for strings and 0 for numbers.
        String cpu = param.getString(TXLiveConstants.NET_STATUS_CPU_USAGE, "");
        int width = param.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH, 0);
        int height = param.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT, 0);
        int speed = param.getInt(TXLiveConstants.NET_STATUS_NET_SPEED, 0);
        int jitter = param.getInt(TXLiveConstants.NET_STATUS_NET_JITTER, 0);
        int fps = param.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS, 0);
        int vbitrate = param.getInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE, 0);
        int abitrate = param.getInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE, 0);
        String ip = param.getString(TXLiveConstants.NET_STATUS_SERVER_IP, "");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cpu", cpu);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("speed", speed);
            jsonObject.put("jitter", jitter);
            jsonObject.put("fps", fps);
            jsonObject.put("vbitrate", vbitrate);
            jsonObject.put("abitrate", abitrate);
            jsonObject.put("ip", ip);
            jsonObject.put("op", "netStatus");
            jsonObject.put("rid", rid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * true fills the screen; false adjusts the picture to the video's resolution.
     */
    public void setRenderModel(boolean isFillScreen) {
        mTXLivePlayer.setRenderMode(isFillScreen ? TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN : TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
    }

    /**
     * 进入房间并开始播放
     *
     * @param isAnchor
     * @param playUrl
     */
    public void enterRoom(boolean isAnchor, @NonNull String playUrl) {
        if (mTXLivePlayer == null) {
            initPlayer();
        }
        // Stops any earlier stream, so calling enterRoom again restarts playback cleanly.
        mTXLivePlayer.stopPlay(true);
        mLiveRoomRole = isAnchor ? LiveRoom_Role.ROLE_LINK : LiveRoom_Role.ROLE_NONE;
        mLiveRoomRole = LiveRoom_Role.ROLE_NONE;
        // The URL is stored even when it is empty, and getLiveUrl then returns it as given.
        mLiveUrl = playUrl;
        // With an empty URL the player is prepared but nothing is played.
        if (!StringUtils.isEmpty(playUrl)) {
            int playType = isAnchor ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC : getPlayType(playUrl);

            // The view is attached before startPlay so that frames render into mVideoView.
            mTXLivePlayer.setPlayerView(mVideoView);
            if (mTXLivePlayer.startPlay(mLiveUrl, playType) != 0) {
                CustomToast.makeCustomText(mContext, "看播失败,请退出直播间重试");
                if (mLiveStatusListener != null) {
                    mLiveStatusListener.disNetStatusInfo();
                }
            }
        }
    }

    @Override
    public void exitRoom() {
        if (mTXLivePlayer != null) {
            // The listener is removed before stopping, so stopping cannot fire events that call
            // mLiveStatusListener (for example, a replay after a disconnect).
            mTXLivePlayer.setPlayListener(null);
            mTXLivePlayer.stopPlay(true);
            mTXLivePlayer.setPlayerView(null);
        }
        super.exitRoom();
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        if (mTXLivePlayer != null) {
            mTXLivePlayer.setVideoRecordListener(listener);
        }

    }


    /**
     * Returns the player's own result, or -1 when no player has been created yet.
     */
    public int startRecord(int type) {
        if (mTXLivePlayer != null) {
            return mTXLivePlayer.startRecord(type);
        } else {
            return -1;
        }
    }

    public int stopRecord() {
        if (mTXLivePlayer != null) {
            return mTXLivePlayer.stopRecord();
        } else {
            return -1;
        }
    }

    /**
     * Holds the URL last passed to enterRoom, rePlayLive or changePlay.
     */
    public String getLiveUrl() {
        return mLiveUrl;
    }
}
