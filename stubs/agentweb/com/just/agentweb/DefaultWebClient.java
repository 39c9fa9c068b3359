// Stand-in for AgentWeb (com.just.agentweb), which Maven Central does not serve: the members this app calls, over Android's WebView.
package com.just.agentweb;

/**
 * Page-opening policy of AgentWeb.
 */
public class DefaultWebClient {

    /**
     * What to do with a link that leaves the web (another app's scheme): open it, ask first, or
     * refuse.
     */
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
