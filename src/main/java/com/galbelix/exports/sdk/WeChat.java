/*
 * Wraps the WeChat open SDK for login, app payment and sharing. OnCreate must run first, because
 * it creates the IWXAPI that every request method uses. Each request stores its callback and sets
 * meWxState. When WXEntryActivityBase forwards a response to onResp, meWxState alone decides
 * whether it is read as a login, share or payment result, so only the latest request's kind
 * counts, and the state is never cleared. Login and payment share callBackListener, while the
 * share methods use shareCallBack.
 */
package com.galbelix.exports.sdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.galbelix.exports.SdkManager;
import com.galbelix.exports.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

public class WeChat {
	/**
	 * The kind of the last request sent, which onResp uses to read each response.
	 */
	public enum WxState
	{
		ReqWxNone,
		ReqWxLogin,
		ReqWxShare,
		ReqWxPay,
	}
	private IWXAPI api;
	private String APP_ID = null;
	/**
	 * The app id the current api was registered with. wxNativePay compares against it and replaces
	 * the api when a payment names another id.
	 */
	private String strAppId;
	private String APP_Secret = null;
	private SDKCallBackListener callBackListener;
	private SDKCallBackListener shareCallBack = null;
	public WxState meWxState = WxState.ReqWxNone;
	public void OnCreate(String strAppId) {
		api = WXAPIFactory.createWXAPI(SdkManager.defaultSDK().GetActivity(), strAppId, true);
		api.registerApp(strAppId);
		this.strAppId = strAppId;
	}

	public IWXAPI GetAPI() {
		return api;
	}

	public void Login(SDKCallBackListener callBack) {
		callBackListener = callBack;
		SendAuth.Req req = new SendAuth.Req();
		// The scope asks for user info access, and state is a fixed marker carried back with the
		// response.
		req.scope = "snsapi_userinfo";
		req.state = "me_wx_login";
		api.sendReq(req);
		meWxState = WxState.ReqWxLogin;
	}
	
	
	

  //微信支付
  public void wxNativePay(JSONObject obj, SDKCallBackListener  callBack ) {
	  // State and callback are set before any check, so even a rejected order leaves meWxState at
	  // ReqWxPay.
	  meWxState = WxState.ReqWxPay;
	  callBackListener = callBack;
	  
	  try {
		int ret = obj.getInt("ret");
		// Only ret 1 continues. Any other value reports the server's errInfo with code 0.
		if (ret != 1) {
			callBack.callBack(0, obj.getString("errInfo"));
			return;
		}
		
		// The value is discarded, but the read makes a missing orderId throw and fail the order.
		obj.getString("orderId");
		JSONObject argv = obj.getJSONObject("argvPay");
		JSONObject requestJson = argv.getJSONObject("requestJson");

		final String appId = requestJson.getString("appId");
		// When the server's app id differs, a new api is created and registered and strAppId is
		// updated, so later login and share calls also use the new id.
		if (!appId.equals(strAppId)) {
			Utils.getInstance().D("appId != strAppId,createWXAPI");
			api = WXAPIFactory.createWXAPI(SdkManager.defaultSDK().GetActivity(), appId);
			api.registerApp(appId);
			strAppId = appId;
		}
		
		String partnerId = requestJson.getString("partnerid");
		String prepayId = requestJson.getString("prepayid");
		String nonceStr = requestJson.getString("noncestr");
		String timeStamp = requestJson.getString("timestamp");
		String sign = requestJson.getString("sign");
		
		PayReq request = new PayReq();
		request.appId = strAppId;
		request.partnerId = partnerId;
		request.prepayId = prepayId;
		request.nonceStr = nonceStr;
		request.timeStamp = timeStamp;
		// packageValue is fixed, and every other field is copied verbatim from requestJson.
		request.packageValue = "Sign=WXPay";
		request.sign = sign;
		api.sendReq(request);
	  } catch (Exception ex) {
		  ex.printStackTrace();
		  // Any JSON error or SDK exception in the steps above ends here with code 0.
		  callBack.callBack(0, "订单生成失败");
	 }
  } 

	public void onResp(BaseResp resp) {
		Utils.getInstance().D("wx resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr);

		switch (meWxState) {
		case ReqWxLogin:
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// A successful login response is a SendAuth.Resp. Its one-time code goes to
				// PlatLogin with the same callback, which then reports the final login result.
				SendAuth.Resp auth = (SendAuth.Resp) resp;
				String strCode = auth.code;
				SdkManager.defaultSDK().PlatLogin("/login_Tencent", "weixin", strCode, callBackListener);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				callBackListener.callBack( 0, "微信 登陆被拒绝");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				callBackListener.callBack( 0, "微信 登陆取消");
				break;
			default:
				callBackListener.callBack( 0, "微信 登陆异常");
				break;
			}
			break;

		case ReqWxShare:
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				shareCallBack.callBack(200,"分享成功");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				shareCallBack.callBack(0,"分享取消");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				shareCallBack.callBack(0,"分享被拒绝");
				break;
			default:
				shareCallBack.callBack(0,"分享返回 Don't define!");
				break;
			}
			break;
		case ReqWxPay:
			// Only responses of the pay command type are handled. errCode 0 maps to 200, and -1
			// and -2 map to 0. Any other code sends no callback.
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				if (resp.errCode == 0) {
					callBackListener.callBack( 200, "充值成功");
				} else if (resp.errCode == -1) {
					callBackListener.callBack( 0,  "充值失败");
				} else if (resp.errCode == -2) {
					callBackListener.callBack( 0, "充值取消");
				}
			}
			break;
		case ReqWxNone:
		default:
			// A response that arrives with no pending request kind is only logged.
			Log.e("wx", "onResp: error ReqWxNone");
			break;
		}
	}

	public static String Tag = "WXShare";

	public void ShareToWeiXin(int nScene, String filename, String webpageUrl, String title, String description,
			SDKCallBackListener callback) {
		shareToWeiXin(nScene, filename, webpageUrl, title, description, callback);
	}
	
	public void shareToWeiXin(int nScene, String filename, String webpageUrl, String title, String description,
			SDKCallBackListener callback) {
		Log.v("WXShare", "public void ShareToWeiXin");
		shareCallBack = callback;
		Log.v("WXShare", "check filename");
		// A non-empty filename selects an image share, and a missing file is reported with code 0.
		// Otherwise an empty webpageUrl selects a text share and any other value a webpage share,
		// so webpageUrl must not be null here.
		if (!TextUtils.isEmpty(filename)) {
			File file = new File(filename);
			if (!file.exists()) {
				callback.callBack(0, "图片不存在");
				return;
			}
			ShareToWeiXinImg(nScene, filename, title, description, callback); // 微信分享图片
		}else {
			WXMediaMessage msg = null;
			if(webpageUrl.isEmpty()){
				WXTextObject textObj = new WXTextObject();
				textObj.text = description;
				Log.v("WXShare", "WXTextObject"+description);
				msg = new WXMediaMessage(textObj);
			}else{
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = webpageUrl;
				Log.v("WXShare", "WXWebpageObject"+webpageUrl);
				msg = new WXMediaMessage(webpage);
			}
			msg.title = title;
			msg.description = description;
	
			// The thumbnail is the app icon scaled to 90x90 and PNG-encoded. The scaled bitmap is
			// recycled inside bmpToByteArray.
			Bitmap thumb = Bitmap.createScaledBitmap(getAppIcon(), 90, 90, true);
			msg.thumbData = bmpToByteArray(thumb, true);
			Log.v("WXShare", "SendMessageToWX.Req req = new SendMessageToWX.Req();");
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = APP_Secret;
			req.message = msg;
			// scene 1 selects the timeline, and any other value selects a chat session.
			req.scene = nScene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
			Log.v("WXShare", "api.sendReq(req);");
			meWxState = WxState.ReqWxShare;
		}
	}

	public void shareText(int scene, String content, SDKCallBackListener callBack) {
		shareCallBack = callBack;
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		meWxState = WxState.ReqWxShare;
	}

	public void shareImage(int scene, String picPath, SDKCallBackListener callBack) {
		shareCallBack = callBack;
		// The decoded image is shared as it is. Only the 90x90 thumbnail derived from it is
		// recycled.
		Bitmap orgImg = BitmapFactory.decodeFile(picPath);
		WXImageObject imgObj = new WXImageObject(orgImg);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		Bitmap thumb = Bitmap.createScaledBitmap(orgImg, 90, 90, true);
		msg.thumbData = bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		meWxState = WxState.ReqWxShare;
	}

	public void shareVideo(int scene, String title, String description, String url, SDKCallBackListener callBack) {
		shareCallBack = callBack;
		WXVideoObject obj = new WXVideoObject();
		obj.videoUrl = url;
		WXMediaMessage msg = new WXMediaMessage(obj);
		msg.title = title;
		msg.description = description;
		Bitmap thumb = Bitmap.createScaledBitmap(getAppIcon(), 90, 90, true);
		msg.thumbData = bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("video");
		req.message = msg;
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		meWxState = WxState.ReqWxShare;
	}

	/**
	 * A transaction id is the type tag followed by the current milliseconds, so "text" at 1234 ms
	 * gives "text1234". A null type gives the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The first encode at quality 100 sets the starting size. Size is compared in whole
		// kilobytes with truncation: 204,800 bytes counts as 200 and stops the loop, while 205,824
		// bytes counts as 201 and continues.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Re-encodes as JPEG until the result is at most 200 KB. The first pass in the loop
		// repeats quality 100, and each later pass lowers quality by 10 (90, 80, ... 0); quality 0
		// is the last try.
		while (baos.toByteArray().length / 1024 > 200 && options >= 0) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The returned bitmap is decoded from the JPEG bytes, so it is a new object, separate from
		// image.
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	public void ShareToWeiXinImg(int nScene, String filename, String title, String description,
			SDKCallBackListener callback) {
		shareCallBack = callback;
		File f = new File(filename);
		// Unlike shareToWeiXin, a missing file here returns without calling the callback.
		if (!f.exists()) {
			Log.d(Tag, "reqShare file not exists:" + filename);
			return;
		}
		Log.v("WXShare", " f SendMessageToWX.Req req = new SendMessageToWX.Req();");
		Bitmap bmp = BitmapFactory.decodeFile(filename);

		Bitmap compressed = compressImage(bmp);
		WXImageObject imgObj = new WXImageObject(compressed);

		WXMediaMessage msg = new WXMediaMessage(imgObj);
		msg.title = title;
		msg.description = description;

		// The 128x72 thumbnail is taken from the compressed copy, so the original bmp can be
		// recycled right after.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(compressed, 128, 72, true);
		bmp.recycle();
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = APP_Secret;
		req.message = msg;
		req.scene = nScene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);

		Log.d(Tag, "reqShare Ok:" + filename);
		meWxState = WxState.ReqWxShare;
	}

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument does not change the output. Recycling happens
		// only after compression has read the pixels.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, and the bytes were already copied out
			// above.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private Bitmap getAppIcon() {
		PackageManager pm = null;
		ApplicationInfo info = null;
		try {
			pm = SdkManager.defaultSDK().GetActivity().getApplicationContext().getPackageManager();
			info = pm.getApplicationInfo(SdkManager.defaultSDK().GetActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			info = null;
		}

		// A failed package lookup makes the method return null.
		if (pm == null || info == null) {
			return null;
		}

		Drawable drawable = pm.getApplicationIcon(info);
		if (!(drawable instanceof BitmapDrawable)) {
			// An adaptive icon is drawn into a bitmap of its own size.
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawable.draw(new Canvas(bitmap));
			return bitmap;
		}
		BitmapDrawable icon = (BitmapDrawable) drawable;
		if (icon != null) {
			return icon.getBitmap();
		}

		return null;
	}
}
