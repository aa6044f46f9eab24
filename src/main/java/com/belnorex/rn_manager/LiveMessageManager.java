/*
 * Exposes LiveMessageList as a React Native view. The manager builds each list from the current
 * activity and keeps the latest one in a field. It hands that list out through getMessageList, so
 * LiveMessageModule can push messages into it and attach a click listener. Commands fall through
 * to the base class.
 */
package com.belnorex.rn_manager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.belnorex.live_base.message.LiveMessageList;
import com.belnorex.live_base.widget.LivePlayView;
import com.belnorex.utils.StringUtils;

import java.util.Map;

import javax.annotation.Nullable;

public class LiveMessageManager extends ViewGroupManager<LiveMessageList> {
    private final String TAG = "LiveRoomMessageViewManager";
    private final String LIVE_PLAY_NAME = "LiveRoomMessageViewManager";
    /**
     * Overwritten on every createViewInstance call, so it points at the most recently created
     * list, or is null before JavaScript has mounted one.
     */
    private LiveMessageList mMessageList;

    @Override
    protected LiveMessageList createViewInstance(ThemedReactContext reactContext) {
        mMessageList = new LiveMessageList(reactContext.getCurrentActivity());
        return mMessageList;
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        return super.getCommandsMap();
    }

    @Override
    public void receiveCommand(LiveMessageList root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root,commandId,args);
    }

    @ReactProp(name = "isHost")
    public void setPreviewUrl(LivePlayView view, String url) {
        if (view != null && !StringUtils.isEmpty(url)) {
            view.startPreview(url);
        }
    }

    @Override
    public String getName() {
        return LIVE_PLAY_NAME;
    }

    public LiveMessageList getMessageList(){
        return mMessageList;
    }
}
