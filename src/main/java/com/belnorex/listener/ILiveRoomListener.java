/*
 * Listener that receives an integer error code together with its message text.
 */
package com.belnorex.listener;

public interface ILiveRoomListener {
    /**
     * 错误信息提示
     */
    void onError(final int errCode, final String errMsg);

}
