/*
 * Exposes LivePlayView to React Native under the name returned by getName, creating the view from
 * the current activity and remembering the newest instance. The previewUrl, playUrl and pushUrl
 * props forward their values to the view's own methods. The destory and getLivePlayView methods
 * let other native code reach that newest instance outside prop updates.
 */
package com.belnorex.rn_manager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.belnorex.live_base.widget.LivePlayView;
import com.belnorex.utils.StringUtils;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * 直播间预览页
 */
public class PlayerManager extends ViewGroupManager<LivePlayView> {
    private final String TAG = "PlayerManager";
    private final String LIVE_PLAY_NAME = "Player";
    /**
     * Replaced on every createViewInstance call, so only the most recently created view is
     * reachable through destory and getLivePlayView.
     */
    private LivePlayView mLivePlayView;
    private int num = 0;

    @Override
    protected LivePlayView createViewInstance(ThemedReactContext reactContext) {
        mLivePlayView = new LivePlayView(reactContext.getCurrentActivity(), false);
        return mLivePlayView;
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        return super.getCommandsMap();
    }

    @Override
    public void receiveCommand(LivePlayView root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root,commandId,args);
    }

    @ReactProp(name = "previewUrl")
    public void setPreviewUrl(LivePlayView view, String url) {
        // A null or empty URL never reaches the view, so clearing this prop does not call into it
        // at all.
        if (view != null && !StringUtils.isEmpty(url)) {
            view.startPreview(url);
        }
    }

    @ReactProp(name = "playUrl")
    public void setPlayUrl(LivePlayView view, String url) {
        if (view != null && !StringUtils.isEmpty(url)) {
            view.startPlay(url);
        }
    }

    @ReactProp(name = "pushUrl")
    public void setStreamUrl(LivePlayView view, String streamUrl) {
        // Unlike the URL setters, this forwards null or empty values too.
        if (view != null) {
            view.setStreamUrl(streamUrl);
        }
    }

    @Override
    public String getName() {
        return LIVE_PLAY_NAME;
    }

    public void destory() {
        // Does nothing when no view has been created yet.
        if (mLivePlayView != null) {
            mLivePlayView.destory();
        }
    }

    public LivePlayView getLivePlayView() {
        return mLivePlayView;
    }
}
