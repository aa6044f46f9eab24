/*
 * Callback that reports whether an operation succeeded, together with one result value.
 */
package com.belnorex.listener;

public interface CALLBACK<T> {
    void run(boolean success, T t);
}
