/*
 * Starts a web-based payment. It checks the order JSON, records the order with Reyun tracking when
 * that is initialized, then on the UI thread builds a payment page URL for the chosen pay way and
 * passes it to SdkManager.innerPay. Failures before the UI step are reported through the callback
 * with code 0. Failures inside the UI runnable are only logged, because it runs later and outside
 * the outer try.
 */
package com.galbelix.exports.pay.webpay;

import com.galbelix.exports.SdkManager;
import com.galbelix.exports.sdk.SDKCallBackListener;
import com.galbelix.exports.utils.Utils;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPay {
	public static void ShowPayView(final JSONObject jsonobj, final SDKCallBackListener callBackListener) {
		try {
			// A missing orderId, argvPay or required argvPay field throws JSONException, which the
			// outer catch reports with code 0.
			final String orderId = jsonobj.getString("orderId");
			JSONObject argvPay = jsonobj.getJSONObject("argvPay");
			final String alipay_weburl = argvPay.getString("alipay_weburl");
			final String wxpay_weburl = argvPay.getString("wxpay_weburl");
			final double price = argvPay.getInt("price");
			String waresName = argvPay.getString("waresname");
			
			HashMap<String, Object> pay = new HashMap<String, Object>();
			pay.put("productName", waresName);
			pay.put("price", price);
			
			// payWay
			final String payWay = jsonobj.getString("payWay");
			// Only "alipay" and "wechat" continue. Any other value logs and reports the failure.
			if("alipay".equals(payWay)||"wechat".equals(payWay)){
				 
			}else{
				Utils.getInstance().D("payWay error,alipay or wechat");
				callBackListener.callBack(0, "支付异常");
				return;
			}
			
			if (SdkManager.defaultSDK().isReyunInit()) {
				Utils.getInstance().D("reyun pay order");
				String paymentType = "CNY";// 货币类型
				// The double passes through its string form, so price 6 becomes "6.0" and then
				// 6.0f.
				float currencyAmount = Float.parseFloat(String.valueOf(price));
				Tracking.setOrder(orderId, paymentType, currencyAmount);
			}

			SdkManager.defaultSDK().GetActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String qrcode_weburl = ("alipay".equals(payWay))?alipay_weburl:wxpay_weburl;
					// The base URL is used as given and must already end with its query separator:
					// "<base>?" with orderId 42 and payWay wechat gives
					// "<base>?orderid=42&paytype=wechat".
					String url = String.format("%sorderid=%s&paytype=%s", 
							qrcode_weburl, orderId ,payWay);
					try {
						// showactive is optional, and an absent key sends an empty string.
						String showActive = "";
						if (jsonobj.has("showactive")) {
							showActive = jsonobj.getString("showactive");
						}
						SdkManager.defaultSDK().innerPay(url, payWay, showActive);
					} catch (JSONException e) {
						Utils.getInstance().D("pay error: " +e.getMessage());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			callBackListener.callBack(0, "支付异常");
		}
    }
}
