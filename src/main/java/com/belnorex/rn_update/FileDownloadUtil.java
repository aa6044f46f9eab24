/*
 * Fetches the app's version description over HTTP and decodes it into a VersionBean. A lazily
 * created singleton owns one OkHttpClient. Each onDownFile call wraps that client in a new
 * Retrofit, whose converter factory decodes the body, and reports through HttpCallback.
 * getAppVersionUrl supplies the address from manifest meta-data.
 */
package com.belnorex.rn_update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belnorex.bean.VersionBean;
import com.belnorex.live_base.common.HttpCommon;
import com.belnorex.rn_update.converter.FastJsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 获取服务器上的版本信息
 */
public class FileDownloadUtil {
    private static FileDownloadUtil self;
    /**
     * Shared by every request. Connecting uses the short timeout and reading the longer one, both
     * in milliseconds.
     */
    private final OkHttpClient mOkHttpClient;

    interface VersionService {
        @GET
        Call<VersionBean> getVersion(@Url String url);
    }

    private FileDownloadUtil() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(HttpCommon.TIMEOUT_SHORT, TimeUnit.MILLISECONDS)
                .readTimeout(HttpCommon.TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    public static FileDownloadUtil getInstance() {
        // The lock is taken only while the instance is still null.
        if (self == null) {
            synchronized (FileDownloadUtil.class) {
                if (self == null) {
                    self = new FileDownloadUtil();
                }
            }
        }
        return self;
    }

    /**
     * 版本信息地址，配置在AndroidManifest的meta-data "APP_VERSION_URL"
     */
    public String getAppVersionUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the key is absent.
            return info.metaData.getString("APP_VERSION_URL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 下载版本信息并转换为VersionBean，回调可能不在主线程
     */
    public void onDownFile(String url, final HttpCallback<VersionBean> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.parse(url).resolve("/"))
                .client(mOkHttpClient)
                .addConverterFactory(FastJsonConverterFactory.create())
                .build();
        retrofit.create(VersionService.class).getVersion(url).enqueue(new Callback<VersionBean>() {
            @Override
            public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {
                // A 2xx reply with a null body also counts as failure.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    // Produces, for example, "HTTP 404 Not Found".
                    callback.onFailed("HTTP " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<VersionBean> call, Throwable t) {
                // Network errors and decoding exceptions arrive here, and the message may be null.
                callback.onFailed(t.getMessage());
            }
        });
    }
}
