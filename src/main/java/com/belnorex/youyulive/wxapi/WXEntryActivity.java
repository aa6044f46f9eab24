/*
 * Receives intents delivered by the WeChat SDK, passes them to the shared SdkManager's WeChat API
 * for parsing, and gets called back through onReq or onResp; responses are forwarded to the
 * manager's wx handler before the activity closes.
 */
package com.belnorex.youyulive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galbelix.exports.SdkManager;
import com.galbelix.exports.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.getInstance().D("WXEntryActivityBase onCreate()  ");
        SdkManager sdkManager = SdkManager.defaultSDK();
        sdkManager.wx.GetAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the one the
        // activity started with.
        setIntent(intent);
        SdkManager sdkManager = SdkManager.defaultSDK();
        sdkManager.wx.GetAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Utils.getInstance().D("WXEntryActivityBase onReq(BaseReq req) ");
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        Utils.getInstance().D("WXEntryActivityBase onResp(BaseResp resp)  ");
        SdkManager sdkManager = SdkManager.defaultSDK();
        sdkManager.wx.onResp(resp);
        // Closes the activity only after the response has been passed on.
        finish();
    }
}
