/*
 * Hosts one WebView, with JavaScript and DOM storage enabled, that loads the url extra. http and
 * https links stay inside the view. Any other scheme is handed to the system as an ACTION_VIEW
 * intent, and a toast appears if no app can open it.
 */
package com.midevio.master.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.midevio.master.utils.LogUtil;

/**
 * 切换支付页: shows the pay page that JSMasterUtil.triggerWay opens (extras url, param, channel) and
 * hands weixin:// and alipay links to the installed apps.
 */
public class JSMasterWebviewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https itself. Every other scheme
                // is consumed here by returning true.
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // Only alipay links close this page after launching; a weixin link leaves it
                    // open behind the external app.
                    if (url.startsWith("alipay")) {
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(JSMasterWebviewActivity.this, url.startsWith("weixin://") ? "not found Weixin" : "not found alipay", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        Intent intent = getIntent();
        LogUtil.i("pay param:" + intent.getStringExtra("param") + " channel:" + intent.getStringExtra("channel"));
        webView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources as the activity goes away.
        webView.destroy();
        super.onDestroy();
    }
}
