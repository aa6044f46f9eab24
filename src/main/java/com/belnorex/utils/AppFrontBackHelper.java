package com.belnorex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belnorex.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 前后台切换监听：按已 start 的 Activity 计数，
 * 计数 1 -> 0 时发送 MessageEvent("onBackground")，从后台回到 0 -> 1 时发送 MessageEvent("onFront")
 */
public class AppFrontBackHelper implements Application.ActivityLifecycleCallbacks {

    private static AppFrontBackHelper mInstance;

    /**
     * 启动方式：2 为经过启动页（LoadingActivity）正常启动
     */
    private int mAppStatus;
    private int mActivityCount = 0;
    private boolean mIsBackground = false;

    public static AppFrontBackHelper getInstance() {
        if (mInstance == null) {
            synchronized (AppFrontBackHelper.class) {
                if (mInstance == null) {
                    mInstance = new AppFrontBackHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 在 Application.onCreate 中调用
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void setAppStatus(int appStatus) {
        mAppStatus = appStatus;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivityCount++;
        if (mActivityCount == 1 && mIsBackground) {
            mIsBackground = false;
            EventBus.getDefault().post(new MessageEvent("onFront"));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivityCount--;
        if (mActivityCount == 0) {
            mIsBackground = true;
            EventBus.getDefault().post(new MessageEvent("onBackground"));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
