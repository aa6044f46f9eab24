package com.galbelix.exports.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galbelix.exports.SdkManager;
import com.galbelix.exports.sdk.SDKCallBackListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Logging, checks and the HTTP transport of the SDK. Requests are sent on OkHttp's threads and
 * every answer is handed to the listener on the UI thread: the HTTP status code with the body
 * text, or state 0 with the error text when the request could not be sent or answered.
 */
public class Utils {
    private static final String TAG = "OOXXSDK";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static Utils utils = null;

    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static Utils getInstance() {
        if (utils == null) {
            synchronized (Utils.class) {
                if (utils == null) {
                    utils = new Utils();
                }
            }
        }
        return utils;
    }

    public void D(String msg) {
        Log.d(TAG, msg);
    }

    public void E(String msg) {
        Log.e(TAG, msg);
    }

    public boolean IsNullOrEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * True when the host activity's device has a connected network.
     */
    public boolean checkNet() {
        ConnectivityManager cm = (ConnectivityManager) SdkManager.defaultSDK().GetActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * POSTs jsonRequest as a JSON body to baseUrl + path.
     */
    public void HttpPostRequest(String baseUrl, String path, JSONObject jsonRequest, final SDKCallBackListener callBackListener) {
        final String url = baseUrl + path;
        D("HttpPostRequest " + url + " : " + jsonRequest);
        Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, jsonRequest.toString()))
                    .build();
        } catch (IllegalArgumentException e) {
            // a malformed url
            answer(callBackListener, 0, e.toString());
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                D("HttpPostRequest " + url + " fail: " + e);
                answer(callBackListener, 0, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    D("HttpPostRequest " + url + " answer " + response.code() + " : " + body);
                    answer(callBackListener, response.code(), body);
                } catch (IOException e) {
                    D("HttpPostRequest " + url + " fail: " + e);
                    answer(callBackListener, 0, e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void answer(final SDKCallBackListener callBackListener, final int state, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBackListener.callBack(state, msg);
            }
        });
    }
}
