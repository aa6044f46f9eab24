/*
 * Carries a named event through EventBus: subscribers match on msg and read data, which may be
 * null, such as the client id that GetuiIntentService posts.
 */
package com.belnorex.bean;

/**
 * EventBus 消息: msg 为消息名, data 为附带的数据(可为空).
 */
public class MessageEvent {
    private String msg;
    private Object data;

    public MessageEvent() {
    }

    public MessageEvent(String msg) {
        this.msg = msg;
    }

    public MessageEvent(String msg, Object data) {
        this.msg = msg;
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
