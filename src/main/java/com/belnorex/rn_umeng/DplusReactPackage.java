/*
 * Keeps the analytics package registrable. Both factory methods return Collections.emptyList(), an
 * immutable list, so React Native adds nothing from it.
 */
package com.belnorex.rn_umeng;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * 友盟统计：没有原生模块和视图，不注册任何内容
 */
public class DplusReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
