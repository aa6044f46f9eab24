/*
 * Stand-in for the Getui push SDK's PushManager. No push server is reached from here.
 * initialize starts the app's push service; registerPushIntentService remembers the app's
 * GTIntentService. Once both are done, the device gets a client id (a random UUID-based string,
 * the same for the rest of the process) and it is delivered to a new instance of the intent
 * service, made through its no-arg constructor, by onReceiveClientId(context, clientId), on the
 * calling thread.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static PushManager sInstance;

    private Class<? extends Service> mServiceClass;
    private Class<? extends GTIntentService> mIntentServiceClass;
    private String mClientId;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        mServiceClass = serviceClass;
        context.startService(new Intent(context, serviceClass));
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        mIntentServiceClass = intentServiceClass;
        deliverClientId(context);
    }

    /** The client id given to this device; null until initialize and registerPushIntentService ran. */
    public String getClientid(Context context) {
        return mClientId;
    }

    private void deliverClientId(Context context) {
        if (mServiceClass == null || mIntentServiceClass == null) {
            return;
        }
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString().replace("-", "");
        }
        GTIntentService intentService;
        try {
            intentService = mIntentServiceClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + mIntentServiceClass.getName(), e);
        }
        intentService.onReceiveClientId(context, mClientId);
    }
}
