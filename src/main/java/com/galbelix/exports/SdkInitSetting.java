/*
 * Holds SDK start-up values: PluginClass's setters fill them in, and Create passes them to
 * SdkManager.
 */
package com.galbelix.exports;

public class SdkInitSetting {

    private String channelId;
    private String appKey;
    /**
     * Defaults to false until setDebug runs; PluginClass sets it only from the exact text "true".
     */
    private boolean debug;
    private String sdkurl;
    private String strWxAPPID;

    public SdkInitSetting() {
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setSDKUrl(String sdkurl) {
        this.sdkurl = sdkurl;
    }

    public String getSDKUrl() {
        return this.sdkurl;
    }

    /**
     * Lists every field, appKey included, so logging this object writes the key in plain text.
     */
    @Override
    public String toString() {
        return "SdkInitSetting{" +
                "channelId='" + channelId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", debug=" + debug +
                ", sdkurl='" + sdkurl + '\'' +
                ", strWxAPPID='" + strWxAPPID + '\'' +
                '}';
    }
}
