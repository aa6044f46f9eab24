/*
 * Holds the app ids and Weibo settings that each share target needs, filled through chained
 * setters. It also decides per target whether those settings are usable, before ShareUtils builds
 * a share instance.
 */
package com.galbelix.exports.share;

import android.text.TextUtils;

public class ShareConfig {
    private String qqAppid;
    private String wxAppid;
    private String wbAppid;
    private String wbScope;
    private String wbRedirectUrl;


    public String getQqAppid() {
        return qqAppid;
    }

    public ShareConfig setQqAppid(String qqAppid) {
        this.qqAppid = qqAppid;
        return this;
    }

    public String getWbAppid() {
        return wbAppid;
    }

    public ShareConfig setWbAppid(String wbAppid) {
        this.wbAppid = wbAppid;
        return this;
    }

    public String getWbScope() {
        return wbScope;
    }

    public ShareConfig setWbScope(String wbScope) {
        this.wbScope = wbScope;
        return this;
    }

    public String getWbRedirectUrl() {
        return wbRedirectUrl;
    }

    public ShareConfig setWbRedirectUrl(String wbRedirectUrl) {
        this.wbRedirectUrl = wbRedirectUrl;
        return this;
    }

    public String getWxAppid() {
        return wxAppid;
    }

    public ShareConfig setWxAppid(String wxAppid) {
        this.wxAppid = wxAppid;
        return this;
    }

    /**
     * Returns true when a share to the given target must not proceed. QQ and QZONE need only the
     * QQ id, and both WeChat targets need the WeChat id. Weibo needs the id, scope and redirect
     * URL all present, and a null target also counts as invalid.
     */
    public boolean isInvalid(ShareUtils.ShareType type) {
        if (type == null) {
            return true;
        }
        switch (type) {
            case QQ:
            case QZONE:
                return isEmpty(qqAppid);
            case WECHAT:
            case WECHAT_MOMENT:
                return isEmpty(wxAppid);
            case WEIBO:
                return isEmpty(wbAppid) || isEmpty(wbScope) || isEmpty(wbRedirectUrl);
            default:
                return true;
        }
    }

    private boolean isEmpty(String str) {
        // "0" counts as empty because initWithMetaData turns a missing integer meta-data entry
        // into "0". For example, with no QQ_APPID, getInt gives 0, which becomes "0", so
        // isInvalid(QQ) returns true.
        return TextUtils.isEmpty(str) || str.equals("0");
    }
}
