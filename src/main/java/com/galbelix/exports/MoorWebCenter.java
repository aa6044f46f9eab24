package com.galbelix.exports;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbelix.exports.utils.Utils;

/**
 * 客服页面: shows the page given in the "OpenUrl" extra. tv_back goes back in the page history,
 * or closes the page when there is none; iv_close closes it.
 */
public class MoorWebCenter extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moor_web);

        String url = getIntent().getStringExtra("OpenUrl");
        Utils.getInstance().D("MoorWebCenter url: " + url);

        webView = (WebView) findViewById(R.id.webview1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
