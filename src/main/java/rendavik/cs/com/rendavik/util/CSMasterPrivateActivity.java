/*
 * Activity that shows one agreement page in a web view, chosen by the "type" extra. A URL saved in
 * preferences under the same type key overrides the built-in link. Links load inside the same web
 * view. Back walks the page history before closing, and the close text finishes the activity at
 * once.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class CSMasterPrivateActivity extends Activity{
    private WebView mWebView;
    private TextView mTxtClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(CSMasterPrivateActivity.this,"cs_master_webview_agreement"));
        init();
        processLogic();
    }

    private void init() {
        mWebView = findViewById(ResourceUtil.getId(this,"web_agreement"));
        mTxtClose = findViewById(ResourceUtil.getId(this,"txt_agreement_close"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);
        mWebView.requestFocus();
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void processLogic() {
        String type = getIntent().getStringExtra("type");
        // Default used for a missing or unknown type, the same page as "yhxy".
        String link = "https://m-pt.gameportal.example/companyImformation?hideheader=true";
        if("yhxy".equals(type)){
            link = "https://m-pt.gameportal.example/companyImformation?hideheader=true";
        }else if("ysxy".equals(type)){
            link = "https://m-pt.gameportal.example/privacyAgreement/";
        }else if("etyx".equals(type)){
            link = "https://m-pt.gameportal.example/Childprotectionagreement/";
        }
        // The type string doubles as the preference key, so a stored value for "ysxy" replaces the
        // built-in privacy link.
        String finalLink = (String) SharedPreferenceUtil.getPreference(this,type,link);
        mWebView.loadUrl(finalLink);
        // Keeps the keyboard hidden on entry and resizes the window when it does appear.
        this.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {

                handler.cancel();
            }

        });
        mTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       // Every link is loaded back into this web view and true is returned, so navigation never
       // leaves the activity.
       mWebView.setWebViewClient(new WebViewClient(){


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);        // 跳转到新的页面并且刷新界面
                return true;
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 清空退出
        mWebView.removeAllViews();
        // Child views are removed before destroy so the web view is released together with the
        // activity.
        mWebView.destroy();
    }

    // 主要用于处理webivew跳转
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first; only when there is none does the default handling
        // finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }
}
