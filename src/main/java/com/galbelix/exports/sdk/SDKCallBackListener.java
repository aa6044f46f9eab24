package com.galbelix.exports.sdk;

/**
 * Result listener of every SDK call. code 200 means success and 0 failure (share results also
 * use negative codes); msg carries the answer text or the error message.
 */
public interface SDKCallBackListener {
    void callBack(int code, String msg);
}
