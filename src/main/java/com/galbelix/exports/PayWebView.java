package com.galbelix.exports;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbelix.exports.utils.Utils;

/**
 * Web pay page for an order ("OpenUrl"). With "isDisplay" "1" the page is shown (activity_pay),
 * otherwise it runs without showing (activity_pay_no_display) and only hands the pay app link
 * ("alipays:", "weixin:" ...) that the page opens to the system.
 */
public class PayWebView extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("OpenUrl");
        String payWay = getIntent().getStringExtra("payWay");
        boolean isDisplay = "1".equals(getIntent().getStringExtra("isDisplay"));
        Utils.getInstance().D("PayWebView payWay: " + payWay + ", isDisplay: " + isDisplay + ", url: " + url);
        setContentView(isDisplay ? R.layout.activity_pay : R.layout.activity_pay_no_display);

        webView = (WebView) findViewById(R.id.webView_pay);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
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
        });
        webView.loadUrl(url);

        // Only the displayed page has the buttons.
        View close = findViewById(R.id.iv_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        View back = findViewById(R.id.tv_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
