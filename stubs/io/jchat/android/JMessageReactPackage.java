/*
 * Stand-in for the jmessage-react-plugin library's JMessageReactPackage: a ReactPackage that
 * registers no modules and no views. The library's JavaScript half cannot run here, and the
 * project only registers the package.
 */
package io.jchat.android;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class JMessageReactPackage implements ReactPackage {

    /** The library's one start-up switch; MainActivity passes true. Only kept here. */
    private final boolean mOption;

    public JMessageReactPackage(boolean option) {
        mOption = option;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
