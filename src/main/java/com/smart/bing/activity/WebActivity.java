/*
 * Shows one of two privacy documents from the server in a WebView, picked by the "type" intent
 * extra and shown in Chinese or English depending on the device language. The page addresses are
 * built from App.baseUrl when the activity is created. initViews picks one and loads it. A
 * WebViewClient dismisses the loading dialog field, when it is set, once the page finishes.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.load.SimpleLoadingDialog;

import java.util.Locale;

public class WebActivity extends BaseActivity {

    private SimpleLoadingDialog mSimpleLoadingDialog;
    /**
     * Each address is App.baseUrl plus a fixed path. The _zh pair serves Chinese locales and the
     * _en pair serves every other language.
     */
    private String privacy_url_zh = App.baseUrl + "profile/upload/privacyFile/privacy.html";
    private String use_privacy_url_zh = App.baseUrl + "profile/upload/privacyFile/use_privacy.html";
    private String privacy_url_en = App.baseUrl + "profile/upload/privacyFile/privacy_EN.html";
    private String use_privacy_url_en = App.baseUrl + "profile/upload/privacyFile/use_privacy_EN.html";

    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        webView = findViewById(R.id.web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);//是否允许有通用的URI

        webSettings.setBuiltInZoomControls(true);//是否支持缩放
        webSettings.setDisplayZoomControls(true);//是否支持隐藏或显示

        getIntent().getStringExtra("EXTRA_DATA");
        // A missing extra defaults to 1, so the user privacy page is the fallback. Any other value
        // selects the privacy agreement.
        int type = getIntent().getIntExtra("type", 1);

        if (type == 1) {
            setToolBarInfo(getRsString(R.string.user_privacy), true);

            // getLanguage returns only the language part, so zh_CN and zh_TW both give "zh" and
            // load the Chinese page, while fr_FR gives "fr" and loads the English one.
            String languageCode = Locale.getDefault().getLanguage();
            if (languageCode.equals("zh")) {
                webView.loadUrl(use_privacy_url_zh);
            } else {
                webView.loadUrl(use_privacy_url_en);
            }

        } else {
            setToolBarInfo(getRsString(R.string.privacy_agreement), true);
            String languageCode = Locale.getDefault().getLanguage();
            if (languageCode.equals("zh")) {
                webView.loadUrl(privacy_url_zh);
            } else {
                webView.loadUrl(privacy_url_en);
            }

        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog field may be null, so it is checked before dismissing.
                if (mSimpleLoadingDialog != null) {
                    mSimpleLoadingDialog.dismiss();
                }
            }
        });

    }


}
