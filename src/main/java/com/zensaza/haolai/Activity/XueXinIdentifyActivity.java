/*
 * Shows a web authorization page. The type extra chooses the title and the url extra is loaded
 * with JavaScript on. The screen closes itself, along with any ZhimaIdentifyActivity held in that
 * class's static field, once navigation reaches the app's server.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.HttpInterface;

/**
 * 授权网页（type 3：芝麻信用）
 * 授权结束后页面跳回我们自己的服务器，此时关闭
 */
public class XueXinIdentifyActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_xue_xin_identify);
        // Only type 3 gets the credit title; any other value, including a missing extra that
        // defaults to 0, gets the other title.
        setTopTitle(getIntent().getIntExtra("type", 0) == 3 ? "芝麻信用授权" : "学信网认证");
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A prefix match against the server base URL detects the redirect, and returning
                // true stops the WebView from loading that URL.
                if (url.startsWith(HttpInterface.getServer())) {
                    showToast("授权完成");
                    if (ZhimaIdentifyActivity.instance != null) {
                        ZhimaIdentifyActivity.instance.finish();
                    }
                    finish();
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // This runs after initView, so webView and its client are ready before loading starts.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initEvent() {
    }
}
