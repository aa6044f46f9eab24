/*
 * Holds the beauty, filter, sticker-effect, koubei and green-screen background settings as plain
 * strings, each with a getter and a setter.
 */
package com.belnorex.live_base.common;

/**
 * 美颜的相关配置
 */
public class BeautyInfo {
    /**
     * Every field stays null until its setter is called, and each getter returns the stored value
     * without a default.
     */
    private String beauty;//美颜参数
    private String filter;//滤镜
    private String dynamic_effect;//动态贴图特效
    private String koubei;
    private String green_screen;//绿幕背景图

    public String getBeauty() {
        return beauty;
    }

    public void setBeauty(String beauty) {
        this.beauty = beauty;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getDynamic_effect() {
        return dynamic_effect;
    }

    public void setDynamic_effect(String dynamic_effect) {
        this.dynamic_effect = dynamic_effect;
    }

    public String getKoubei() {
        return koubei;
    }

    public void setKoubei(String koubei) {
        this.koubei = koubei;
    }

    public String getGreen_screen() {
        return green_screen;
    }

    public void setGreen_screen(String green_screen) {
        this.green_screen = green_screen;
    }


}
