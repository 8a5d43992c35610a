/*
 * Loads a page in a WebView, building the address from intent extras plus the userId and token
 * saved in PreferenceSettings. The WebView client passes each page-finished event on to this
 * activity's own onPageFinished.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.tools.PreferenceSettings;

/**
 * 通用网页：标题取 title_name，地址取 webview_url，并带上当前登录用户（userId、token），
 * 这样收入、提现明细等页面知道是谁的数据。
 */
public class CommonWebActivity extends BaseHttpActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        setActionBarTitle(getIntent().getStringExtra("title_name"));
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                CommonWebActivity.this.onPageFinished(view, url);
            }
        });
        // is_has_parameter 为 "true" 且地址本身已带参数（含 ?）时用 & 连接，否则用 ?
        String url = getIntent().getStringExtra("webview_url");
        // Example: with is_has_parameter "true" and the address "page?a=1", the result is
        // "page?a=1&userId=…&token=…"; with the flag absent and "page", it is
        // "page?userId=…&token=…".
        url = url + (TextUtils.equals("true", getIntent().getStringExtra("is_has_parameter")) && url.contains("?") ? "&" : "?")
                + "userId=" + PreferenceSettings.getSettingString(this, PreferenceSettings.SettingsField.USER_ID, "")
                + "&token=" + PreferenceSettings.getSettingString(this, PreferenceSettings.SettingsField.TOKEN, "");
        mWebView.loadUrl(url);
    }
}
