/*
 * Builds the player and live-message module and view-manager pairs in init and returns the same
 * objects from both ReactPackage factory methods. Each module is given its manager through a
 * setter when the pair is built.
 */
package com.belnorex.rn_package;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.belnorex.rn_manager.LiveMessageManager;
import com.belnorex.rn_manager.PlayerManager;
import com.belnorex.rn_module.LiveMessageModule;
import com.belnorex.rn_module.PlayerModule;

import java.util.Arrays;
import java.util.List;

/**
 * 直播相关：PlayerManager 模块和 Player 视图、LiveRoomMessageViewManager 模块和视图。
 * 模块要持有对应的视图管理器，RN 分两次调用 createNativeModules 和 createViewManagers，
 * 所以同一个 context 只创建一套实例，两个列表共用。
 */
public class LivePlayPackage implements ReactPackage {

    /**
     * Context the current instances were built for; a different context triggers a full rebuild.
     */
    private ReactApplicationContext mReactContext;
    private PlayerModule mPlayerModule;
    private PlayerManager mPlayerManager;
    private LiveMessageModule mLiveMessageModule;
    private LiveMessageManager mLiveMessageManager;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        init(reactContext);
        return Arrays.<NativeModule>asList(mPlayerModule, mLiveMessageModule);
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        init(reactContext);
        return Arrays.<ViewManager>asList(mPlayerManager, mLiveMessageManager);
    }

    private void init(ReactApplicationContext reactContext) {
        // An identity check: repeat calls with the same context reuse the instances, so whichever
        // factory method runs first builds them.
        if (mReactContext == reactContext) {
            return;
        }
        mReactContext = reactContext;
        mPlayerModule = new PlayerModule(reactContext);
        mPlayerManager = new PlayerManager();
        mPlayerModule.setPlayerManager(mPlayerManager);
        mLiveMessageModule = new LiveMessageModule(reactContext);
        mLiveMessageManager = new LiveMessageManager();
        mLiveMessageModule.setLiveMsgManager(mLiveMessageManager);
    }
}
