package com.galbelix.exports;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbelix.exports.utils.Utils;

/**
 * Web pay page for an order ("OpenUrl"). With "isDisplay" "1" the page is shown (activity_pay),
 * otherwise it runs without showing (activity_pay_no_display) and only hands the pay app link
 * ("alipays:", "weixin:" ...) that the page opens to the system.
 */
public class PayWebView extends MoorWebCenter {

    @Override
    protected WebView showPage(String url) {
        String payWay = getIntent().getStringExtra("payWay");
        boolean isDisplay = "1".equals(getIntent().getStringExtra("isDisplay"));
        Utils.getInstance().D("PayWebView payWay: " + payWay + ", isDisplay: " + isDisplay);
        setContentView(isDisplay ? R.layout.activity_pay : R.layout.activity_pay_no_display);
        return openPage(R.id.webView_pay, new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // 支付宝 / 微信 客户端的链接交给系统打开
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Utils.getInstance().D("PayWebView no app for " + url);
                }
                return true;
            }
        }, url);
    }
}
