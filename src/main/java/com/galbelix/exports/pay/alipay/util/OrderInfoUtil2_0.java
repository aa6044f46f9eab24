/*
 * Builds the parameter set for an app payment order, turns it into a URL-encoded query string, and
 * signs it. buildOrderParamMap fills a map with fixed method, charset, version and sign type, plus
 * a hand-built JSON biz_content. buildOrderParam and getSign both walk that map's keys and join
 * key=value pairs with '&'. The first encodes each value; the second sorts the keys, keeps values
 * raw and passes the joined text to SignUtils.sign. Both need a map with at least one entry,
 * because the last pair is read at index size-1.
 */
package com.galbelix.exports.pay.alipay.util;

import com.galbelix.exports.pay.alipay.SignUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class OrderInfoUtil2_0 {
    /**
     * @param appId 支付宝给应用分配的appid
     * @param rsa2  签名类型，是否是rsa2
     * @return 参数map
     */
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String subject, String body,
            int price, String orderId, String notifyUrl) {
        Map<String, String> keyValues = new HashMap<String, String>();

        keyValues.put("app_id", appId);

        // The whole-number price gets a fixed two-decimal suffix, so price 12 gives "12.00".
        String totalPay = String.valueOf(price) + ".00";
        String strValue = "{";
        strValue += "\"timeout_express\":\"30m\",";
        strValue += "\"product_code\":\"QUICK_MSECURITY_PAY\",";
        strValue += "\"total_amount\":\"" + totalPay + "\",";
        // subject and body go through JSONObject.quote, which adds the surrounding quotes and
        // escapes embedded quotes and backslashes, so such characters stay inside the string
        // value.
        strValue += "\"subject\":" + JSONObject.quote(subject) + ",";
        strValue += "\"body\":" + JSONObject.quote(body) + ",";
        strValue += "\"out_trade_no\":\"" + orderId + "\"";
        strValue += "}";
        keyValues.put("biz_content", strValue);
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The timestamp is formatted in the device's default time zone, with a new formatter on
        // each call.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        keyValues.put("version", "1.0");
        keyValues.put("notify_url", notifyUrl);

        return keyValues;
    }

    /**
     * build the sdk parameters, url-encoded
     *
     * @param map
     * @return
     */
    public static String buildOrderParam(Map<String, String> map) {

        List<String> keys = new ArrayList<String>(map.keySet());

        StringBuilder sb = new StringBuilder();

        // Every pair but the last gets a trailing '&', and the last is appended alone, so keys a
        // and b give "a=1&b=2" with no trailing separator. Key order is whatever the map's key set
        // yields.
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            String value = map.get(key);
            sb.append(buildKeyValue(key, value, true));
            sb.append("&");
        }

        String tailKey = keys.get(keys.size() - 1);
        String tailValue = map.get(tailKey);
        sb.append(buildKeyValue(tailKey, tailValue, true));

        return sb.toString();
    }

    private static String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncode) {
            try {
                // URLEncoder turns spaces into '+' and other reserved characters into %XX UTF-8
                // escapes. The raw value is appended instead if UTF-8 is reported unsupported.
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * sign the order info
     *
     * @param map
     *            params
     * @param rsa2
     *            is rsa2的bool
     * @return sign string
     */
    public static String getSign(Map<String, String> map, String privarteKey, boolean rsa2) {
        List<String> keys = new ArrayList<String>(map.keySet());
        // key排序
        Collections.sort(keys);

        // The signed text uses raw values in sorted key order, unlike buildOrderParam, so it
        // differs from the encoded query string.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            String value = map.get(key);
            sb.append(buildKeyValue(key, value, false));
            sb.append("&");
        }

        String tailKey = keys.get(keys.size() - 1);
        String tailValue = map.get(tailKey);
        sb.append(buildKeyValue(tailKey, tailValue, false));

        String oriSign = SignUtils.sign(sb.toString(), privarteKey, rsa2);
        String encodedSign = "";

        try {
            // The signature is URL-encoded before the prefix is added. If encoding fails,
            // encodedSign stays empty and only "sign=" is returned.
            encodedSign = URLEncoder.encode(oriSign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "sign=" + encodedSign;
    }

}
