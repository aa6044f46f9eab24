/*
 * Stand-in for the Weibo SDK's VideoSourceObject: a local video file for a Weibo post.
 */
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {

    public String description;
    public Uri videoPath;
}
