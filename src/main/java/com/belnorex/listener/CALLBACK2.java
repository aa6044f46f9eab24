/*
 * Callback that reports success or failure together with two result values of separate types.
 */
package com.belnorex.listener;

/**
 * 回调
 */
public interface CALLBACK2<T, P> {
    void run(boolean success, T t, P p);
}
