/*
 * Exposes LoginModule to React Native and registers no view managers.
 */
package com.belnorex.rn_package;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.belnorex.rn_module.LoginModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 注册 SDK 登录/支付模块 D2eamSDKManager
 */
public class LoginPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call creates a new LoginModule bound to the given context.
        return Arrays.<NativeModule>asList(new LoginModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
