// Stand-in for AgentWeb (com.just.agentweb), which Maven Central does not serve: the members this app calls, over Android's WebView.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The default settings of an AgentWeb page: JavaScript and DOM storage on, content fitted to the
 * width.
 */
public class AgentWebSettingsImpl {

    public static AgentWebSettingsImpl getInstance() {
        return new AgentWebSettingsImpl();
    }

    void toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
