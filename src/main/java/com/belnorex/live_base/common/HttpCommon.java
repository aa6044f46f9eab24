/*
 * Abstract Runnable base for HTTP work, giving subclasses a default text encoding plus shared
 * buffer sizes and timeouts; the timeouts are written as multiples of 1000, e.g. TIMEOUT is 30000.
 */
package com.belnorex.live_base.common;

/**
 * 快速创建父类<br>
 */
public abstract class HttpCommon implements Runnable {
    protected String mEncoding = "UTF-8";
    /**
     * 创建Socket的缓冲<br>
     */
    protected static final int SOCKET_BUFFER_SIZE = 2048;

    /**
     * 创建缓冲读取器的缓冲大小<br>
     */
    protected static final int BUFFERED_READER_SIZE = 8192;

    /**
     * 超时时间<br>
     */
    public static final int TIMEOUT_SHORT = 10 * 1000;

    /**
     * 超时时间(connent)<br>
     */
    public static final int TIMEOUT = 30 * 1000;

    /**
     * 超时时间3G<br>
     */
    public static final int TIMEOUT_3G = 10 * 1000;

    /**
     * 超时2G<br>
     */
    public static final int TIMEOUT_2G = 30 * 1000;

    /**
     * 超时WIFI_4G<br>
     */
    public static final int TIMEOUT_WIFI_4G = 8 * 1000;

}
