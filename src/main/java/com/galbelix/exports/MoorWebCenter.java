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
        String url = getIntent().getStringExtra("OpenUrl");
        Utils.getInstance().D(getClass().getSimpleName() + " url: " + url);
        webView = showPage(url);
    }

    /**
     * Sets the layout and loads url in its WebView; returns the WebView.
     */
    protected WebView showPage(String url) {
        setContentView(R.layout.activity_moor_web);
        return openPage(R.id.webview1, new WebViewClient(), url);
    }

    /**
     * Loads url in the WebView webViewId (JavaScript on) with the given client. tv_back and
     * iv_close, where the layout has them, go back and close the page.
     */
    protected WebView openPage(int webViewId, WebViewClient client, String url) {
        WebView view = (WebView) findViewById(webViewId);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.setWebViewClient(client);
        view.loadUrl(url);

        View back = findViewById(R.id.tv_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        View close = findViewById(R.id.iv_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        return view;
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
