/*
 * Two-outcome callback for one request: decoded data or error text.
 */
package com.belnorex.rn_update;

/**
 * 网络请求回调，可能在子线程中回调，调用方自行切换到主线程
 */
public interface HttpCallback<T> {

    void onSuccess(T data);

    void onFailed(String error);
}
