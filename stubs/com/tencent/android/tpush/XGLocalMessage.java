/*
 * Stand-in for the XG push SDK's XGLocalMessage: a local notification, shown on a date
 * ("yyyyMMdd") at an hour ("HH") and minute ("mm"), with a title, content and custom content.
 */
package com.tencent.android.tpush;

import java.util.HashMap;

public class XGLocalMessage {

    private int type;
    private String title;
    private String content;
    private String date;
    private String hour;
    private String min;
    private HashMap<Object, Object> customContent;

    public XGLocalMessage() {
    }

    public int getType() {
        return type;
    }

    /** 1: notification. */
    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public HashMap<Object, Object> getCustomContent() {
        return customContent;
    }

    public void setCustomContent(HashMap<Object, Object> customContent) {
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGLocalMessage{type=" + type + ", title=" + title + ", content=" + content
                + ", date=" + date + ", hour=" + hour + ", min=" + min + ", customContent=" + customContent + "}";
    }
}
