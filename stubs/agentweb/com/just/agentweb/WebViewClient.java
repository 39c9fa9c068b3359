// Stand-in for AgentWeb (com.just.agentweb), which Maven Central does not serve: the members this app calls, over Android's WebView.
package com.just.agentweb;

/**
 * AgentWeb's WebViewClient: the platform one.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
