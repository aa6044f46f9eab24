/*
 * Plain mutable holder for the four parts of a share: title, description, link and cover image.
 * Each field stays null until its setter is called.
 */
package com.belnorex.bean;

/**
 * 分享内容: 标题, 描述, 链接和封面图.
 */
public class ShareBean {
    private String title;
    private String desc;
    private String url;
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
