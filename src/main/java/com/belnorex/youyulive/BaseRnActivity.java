/*
 * Base for React Native screens. onCreate runs the subclass hooks and then registers with
 * EventBus. The lifecycle callbacks, the back key and new intents are passed to the subclass's
 * mReactInstanceManager, and onDestroy unregisters. Until a subclass sets that manager, every
 * forwarding call falls back to the plain activity behaviour.
 */
package com.belnorex.youyulive;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.belnorex.youyulive.permission.PermissionActivity;


import org.greenrobot.eventbus.EventBus;

/**
 * RN 页面基类：onCreate 里先 initFrontData 再 onCreateRnView，带 @Subscribe 方法的子类在这里注册 EventBus；
 * 生命周期和返回键转给子类创建的 mReactInstanceManager。
 */
public abstract class BaseRnActivity extends PermissionActivity implements DefaultHardwareBackBtnHandler {

    /**
     * 由子类在 onCreateRnView 里设置
     */
    protected boolean openCheckNotify;
    protected ReactRootView mReactRootView;
    /**
     * Null until the subclass creates it; each forwarding method below checks it first.
     */
    protected ReactInstanceManager mReactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrontData();
        onCreateRnView();
        // The isRegistered check stops a second register of the same object, which EventBus
        // rejects, from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 创建页面，在 onCreate 中调用
     */
    protected abstract void onCreateRnView();

    protected abstract void initRnView();

    /**
     * 在 onCreateRnView 之前调用，子类按需覆盖
     */
    protected void initFrontData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * JS 不处理返回键时由 RN 回调
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the superclass directly rather than this.onBackPressed, which would hand the key
        // back to React Native again.
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When a manager exists the intent goes to React Native only, and the activity's own
        // onNewIntent is not called.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onNewIntent(intent);
        } else {
            super.onNewIntent(intent);
        }
    }
}
