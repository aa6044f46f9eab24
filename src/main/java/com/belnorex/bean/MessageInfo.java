package com.belnorex.bean;

/**
 * 直播间聊天消息, 由 JS 传来的 JSON 经 Gson 解析得到, 点击时再转回 JSON 交给 JS.
 * 只保留这里列出的字段, 其余 JSON 字段解析时丢弃.
 */
public class MessageInfo {
    private String userId;
    private String nickName;
    private String content;
    private int type;

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }
}
