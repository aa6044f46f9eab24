/*
 * Activity that receives WeChat SDK callbacks. It passes its launch intent, and any later one, to
 * the API held by SdkManager's WeChat instance, which then calls onReq and onResp here. Requests
 * of every type are ignored. Responses are forwarded to WeChat.onResp, and the activity then
 * finishes.
 */
package com.galbelix.exports.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galbelix.exports.SdkManager;
import com.galbelix.exports.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivityBase extends Activity implements IWXAPIEventHandler {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.getInstance().D("WXEntryActivityBase onCreate()  ");
		SdkManager.defaultSDK().wx.GetAPI().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent rather than the original
		// one.
		setIntent(intent);
		SdkManager.defaultSDK().wx.GetAPI().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Utils.getInstance().D("WXEntryActivityBase onReq(BaseReq req) ");
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Utils.getInstance().D("WXEntryActivityBase onResp(BaseResp resp)  ");
		SdkManager.defaultSDK().wx.onResp(resp);
		finish();
	}
}
