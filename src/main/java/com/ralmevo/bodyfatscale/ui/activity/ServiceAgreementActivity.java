/*
 * Shows the user agreement or the privacy policy as a web page chosen by the intent's "type"
 * extra. initData builds a locale-specific URL, and initAgentWeb loads it into an AgentWeb view
 * inside fragment_container. Once a page finishes loading, its HTML title replaces the heading. A
 * JavaScript bridge named "android" lets the page call Logout, which clears the stored login and
 * returns to the login screen. AgentWeb's lifecycle is forwarded from onPause, onResume and
 * onDestroy, each behind a null check.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.util.ActivityManagers;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;

public class ServiceAgreementActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private FrameLayout fragment_container;
    private AgentWeb mAgentWeb;
    private WebView webView;
    /**
     * 1 selects the privacy policy; any other value, including the default 0 for a missing extra,
     * selects the user agreement.
     */
    private int type;

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_service_agreement;
    }

    @Override
    protected void initViews() {
        iv_back=findViewById(R.id.iv_back);
        tv_title=findViewById(R.id.tv_title);
        fragment_container=findViewById(R.id.fragment_container);
    }

    @Override
    protected void initData() {
        iv_back.setOnClickListener(this);
        type=getIntent().getIntExtra("type",0);
        tv_title.setText(type==1?getString(R.string.privacy_policy):getString(R.string.user_agreement));

        getServiceAgreementUrl();

    }

    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.iv_back){

            // Steps back through web history first and closes the screen only when there is no
            // earlier page.
            if (webView.canGoBack()) {
                mAgentWeb.back();
            } else {
                finish();
            }

        }


    }

    @Override
    protected void onPause() {
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onResume();

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        if (webView != null) {
            // Passing true clears the disk cache as well as the memory cache before the web view
            // is torn down.
            webView.clearCache(true);
        }

        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, so back can navigate web history; keys it does not consume
        // go to the default handling.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event))
            return true;

        return super.onKeyDown(keyCode, event);
    }

    private void initAgentWeb(String url) {
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(fragment_container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//严格模式
                .createAgentWeb()
                .ready()
                .go(url);

        // The WebView exists only after createAgentWeb, so settings and the bridge are applied
        // after the URL has already been requested.
        webView=mAgentWeb.getWebCreator().getWebView();

        WebSettings settings = webView.getSettings();

        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);

        // JavaScript must be enabled for the page to reach the bridge registered next.
        settings.setJavaScriptEnabled(true);

        // Exposed as "android", so page script calls Logout through the window.android object.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new MyJavascriptInterface());

        // Replaces any client set earlier on this WebView; its onPageFinished copies the loaded
        // page's title into the heading, overriding the title set in initData.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                tv_title.setText(title);
            }


        });
    }


    public  class MyJavascriptInterface {
        @JavascriptInterface
        public void Logout(String value){
            ToastUtil.show(getStr(R.string.account_delete));

            UserSpUtil.writeLong("USER_ID", -1L);//用户ID
            UserSpUtil.writeString("NICK_NAME", "");//昵称
            UserSpUtil.writeString("BT_ID", "");//绑定的蓝牙ID

            if (ActivityManagers.getInstance().isExitStack()) {
                ActivityManagers.getInstance().popOhterActivity(LoginActivity.class.getSimpleName());
            } else {
                ActivityManagers.getInstance().exit();
                startActivity(new Intent(ServiceAgreementActivity.this,
                        LoginActivity.class));
            }
        }
    }

    public void getServiceAgreementUrl(){
        String localStr=AppUtils.getLocalStr2();
        // Example: with type 1 and a locale string of "en", the URL is pagesHost() +
        // "/img/ebas/uploadPath/privacy/index_en.html".
        String url=NetUtils.pagesHost()+"/img/"+"ebas/uploadPath/"+(type==1?"privacy/":"agreement/")+"index_"+localStr+".html";
        initAgentWeb(url);
    }
}
