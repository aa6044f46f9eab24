/*
 * Reports an ad conversion event to a remote HTTP endpoint and builds the matching parameter JSON.
 * An integer flag picks the production constants when it is 1 and the test constants otherwise.
 * upload hashes each device IMEI with MD5 and derives a channel code from the app's channel
 * meta-data. It then hands a form body and a time-based MD5 token to request, which posts them
 * asynchronously through OkHttp. getParamData builds a reduced JSON form of the same device and
 * channel fields, but only when a stored VersionBean flag allows it.
 */
package com.belnorex.utils;

import android.content.Context;

import com.belnorex.bean.VersionBean;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多彩广告现金激励上传 API 请求
 */
public class DuoCaiAdvertApiUitls {

    /**
     * The lazily created shared instance; it holds no per-call state, since every other field is a
     * constant.
     */
    private static DuoCaiAdvertApiUitls APIUtil;

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test under the class lock keeps two first callers from each building one.
     */
    public static DuoCaiAdvertApiUitls getInstance() {
        if(APIUtil == null) {
            synchronized (DuoCaiAdvertApiUitls.class) {
                if(APIUtil == null)  APIUtil = new DuoCaiAdvertApiUitls();
            }
        }
        return APIUtil;
    }

    /**
     * Test endpoint and credentials, chosen whenever the environment flag is anything other than
     * 1.
     */
    private final String TEST_URL = "http://testdtp.adnice.com/"; // 测试地址
    private final String TEST_API_ID = "YOUR_TEST_API_ID"; //开发者”多采“接口id，固定值不能修改
    private final String TEST_API_KEY = "YOUR_TEST_API_KEY"; //开发者”多采“接口密钥，固定值不能修改

    /**
     * Production endpoint and credentials, chosen only when the environment flag is exactly 1.
     */
    private final String BASE_URL = "http://dtp.adnice.com/"; // 线上请保证这个地址
    private final String API_ID = "YOUR_API_ID"; //开发者”多采“接口id，固定值不能修改
    private final String API_KEY = "YOUR_API_KEY"; //开发者”多采“接口密钥，固定值不能修改

    /**
     * http请求上报事件
     * @param context 上下文
     * @param type 正式环境 == 1  测试环境 != 1
     * @param eventType 事件类型
     */
    public void upload(Context context, int type, int eventType)
            throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        // Each IMEI is MD5-hashed and followed by a comma; with two IMEIs the builder holds
        // hash1,hash2, and the trailing comma is cut below.
        StringBuilder mStringBuilder = new StringBuilder();
        for(String imei : SystemUtils.getImei(context)) {
            mStringBuilder.append(MD5.encrypt(imei)).append(",");
        }
        // With no IMEIs the builder is empty, so deviceId becomes an empty string rather than
        // calling substring(0, -1).
        String deviceId = mStringBuilder.length() > 0 ? mStringBuilder.substring(0, mStringBuilder.length() - 1) : "";
        String mTime = DateUtils.currentDate("yyyyMMdd");
        // Channel meta-data 10001 maps to 102 and 10007 maps to 101; any other value, including a
        // missing one, leaves 0.
        int channel = 0;
        String metaDataValue = Packages.getMetaDataValue(context, "BUGLY_APP_CHANNEL");
        if ("10001".equals(metaDataValue)) {
            channel = 102;
        }else if ("10007".equals(metaDataValue)) {
            channel = 101;
        }
        OkHttpClient client = new OkHttpClient(); //获取okhttp3
        RequestBody requestBody = new FormBody.Builder()
                .add("apiId", type == 1 ? API_ID : TEST_API_ID)
                .add("deviceId", deviceId)
                .add("encType", "2")
                .add("os", "1")
                .add("mid", channel + "")
                .add("dt", mTime)
                .add("ip", "")
                .add("eventType", eventType + "")
                .build();
        //获取到MD5加密后的密钥================
        String md5Token = type == 1 ?
                MD5.encrypt(API_ID + API_KEY + (DateUtils.getDate() / 1000)).toLowerCase() :
                MD5.encrypt(TEST_API_ID + TEST_API_KEY + (DateUtils.getDate() / 1000)).toLowerCase();
        // The token is the lowercase MD5 of the chosen id, key and current epoch seconds. request
        // puts the same flag-selected id in its header, so token and header always agree on the
        // environment.
        request(client, type, requestBody, md5Token);
    }

    /**
     * Sends the form as a POST to api/conv/upload on the chosen base URL, with an Authorization
     * header of the form Bearer <apiId>::<token>.
     */
    private void request(OkHttpClient client, int type, RequestBody requestBody, String md5Token) {
        Request request = new Request.Builder().addHeader("Authorization", "Bearer " + (type == 1 ? API_ID : TEST_API_ID) + "::"+md5Token)
                .url(type == 1 ? BASE_URL + "api/conv/upload" : TEST_URL + "api/conv/upload")
                .post(requestBody).build();
        // enqueue returns at once and runs the callbacks on an OkHttp worker thread, so upload
        // never blocks and never reports the outcome to its caller.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read and parsed as JSON; a read failure or a non-JSON body is
                    // only printed.
                    String result = response.body().string();
                    JSONObject resultData = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据APIType获取请求参数数据
     * @param context
     * @param APIType 正式环境 == 1  测试环境 != 1
     * @return
     */
    public String getParamData(Context context, int APIType) {
        // Reads the VersionBean cached under the key VersionBean; if there is none, or its open
        // flag is not 1, no parameters are produced.
        VersionBean mBean = (VersionBean) PrefsHelper.getInstance().
                getClassData("VersionBean", VersionBean.class);
        if(mBean == null || mBean.getOpenDuocai() != 1) return ""; //判断是否打开了多彩的参数
        // Unlike upload, an unknown channel here returns an empty string instead of going on with
        // mid 0.
        int channel = 0;
        String metaDataValue = Packages.getMetaDataValue(context, "BUGLY_APP_CHANNEL");
        if ("10001".equals(metaDataValue)) {
            channel = 102;
        }else if ("10007".equals(metaDataValue)) {
            channel = 101;
        }else return "";

        // The reflection exceptions are the same ones upload declares for its IMEI and hashing
        // calls; here each one is printed and the method falls through to an empty string.
        try {
            StringBuilder mStringBuilder = new StringBuilder();
            for(String imei : SystemUtils.getImei(context)) {
                mStringBuilder.append(MD5.encrypt(imei)).append(",");
            }
            String deviceId = mStringBuilder.length() > 0 ? mStringBuilder.substring(0, mStringBuilder.length() - 1) : "";
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("apiId", APIType == 1 ? API_ID : TEST_API_ID);
            mJSONObject.put("deviceId", deviceId);
            mJSONObject.put("encType", "2");
            mJSONObject.put("os", "1");
            mJSONObject.put("mid", channel + "");
            // Carries only apiId, deviceId, encType, os and mid; the dt, ip and eventType fields
            // that upload sends are left out.
            return mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "";
    }
}
