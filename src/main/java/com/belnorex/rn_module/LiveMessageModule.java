/*
 * Receives chat messages and control calls from JavaScript and applies them to the message list
 * held by LiveMessageManager. Each bridge method first checks that an activity is alive and that
 * setLiveMsgManager has been called. It then posts its work to the UI thread, where it rechecks
 * that a list view exists. Incoming messages arrive as JSON and are parsed with Gson into
 * MessageInfo, while clicks on list items travel back as JSON through a JavaScript callback.
 */
package com.belnorex.rn_module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.belnorex.bean.MessageInfo;
import com.belnorex.live_base.message.LiveMessageList;
import com.belnorex.rn_manager.LiveMessageManager;

public class LiveMessageModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mReactContext;
    private final String TAG = "LiveRoomMessageViewManager";
    private Gson mGson;
    private LiveMessageManager mLiveMsgManager;

    public LiveMessageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        mGson = new Gson();
    }

    public void setLiveMsgManager(LiveMessageManager mLiveMsgManager) {
        this.mLiveMsgManager = mLiveMsgManager;
    }

    @ReactMethod
    public void receiveMessage(final String msgData) {
        // Calls that arrive before setLiveMsgManager, or while the activity is gone or closing,
        // are dropped without error.
        if (getCurrentActivity() == null || getCurrentActivity().isDestroyed()
                || getCurrentActivity().isFinishing() || mLiveMsgManager == null) {
            return;
        }
        // React methods run off the main thread, so the view update is posted to the UI thread.
        getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Parsing happens inside the posted task, so a malformed string makes Gson throw
                // on the UI thread rather than in the bridge call. A null string yields a null
                // message.
                MessageInfo msg = mGson.fromJson(msgData,MessageInfo.class);
                // No list view exists until JavaScript has mounted one.
                if (mLiveMsgManager.getMessageList() != null) {
                    mLiveMsgManager.getMessageList().addNewMsg(msg);
                }
            }
        });
    }

    @ReactMethod
    public void destory() {
        if (getCurrentActivity() == null || getCurrentActivity().isDestroyed()
                || getCurrentActivity().isFinishing() || mLiveMsgManager == null) {
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mLiveMsgManager.getMessageList() != null) {
                    mLiveMsgManager.getMessageList().onDestory();
                }
            }
        });
    }


    @ReactMethod
    public void callBack(final Callback callback) {
        if (getCurrentActivity() == null || getCurrentActivity().isDestroyed()
                || getCurrentActivity().isFinishing() || mLiveMsgManager == null) {
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mLiveMsgManager.getMessageList() == null) {
                    return;
                }
                mLiveMsgManager.getMessageList().setItemClickListener(new LiveMessageList.OnMessageItemClickListener() {
                    @Override
                    public void onItemClickListener(MessageInfo messageInfo) {
                        // Arguments are an empty string followed by the clicked message serialized
                        // to JSON.
                        callback.invoke("",mGson.toJson(messageInfo));
                    }
                });
            }
        });
    }

    @Override
    public String getName() {
        return TAG;
    }
}
