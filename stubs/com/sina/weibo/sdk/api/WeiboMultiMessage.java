/*
 * Stand-in for the Weibo SDK's WeiboMultiMessage: one Weibo post, made of any of a text, a
 * picture, a link card and a video.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
    public VideoSourceObject videoSourceObject;
}
