/*
 * Stand-in for the rn-fetch-blob library's RNFetchBlobPackage: a ReactPackage that registers no
 * modules and no views. The library's JavaScript half cannot run here, and the project only
 * registers the package.
 */
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RNFetchBlobPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
