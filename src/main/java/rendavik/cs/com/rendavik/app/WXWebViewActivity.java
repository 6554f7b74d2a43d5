package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.util.L;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信H5支付页：带 Referer 加载 mweb_url，weixin:// 链接交给微信
 */
public class WXWebViewActivity extends Activity {
    private WebView webView;
    /**
     * Shared by every load, so each request carries the same Referer.
     */
    private final Map<String, String> headers = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        headers.put("Referer", getIntent().getStringExtra("referer"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.i("tag", "wxpay:" + url);
                // Only the weixin scheme is launched externally. Any other scheme that is not http
                // is dropped, because the method still returns true.
                if (url.startsWith("weixin://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        // 支付后回到游戏页，由 MainActivity.onResume 上报
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(WXWebViewActivity.this, "not found Weixin", Toast.LENGTH_SHORT).show();
                    }
                } else if (url.startsWith("http")) {
                    // Loading manually instead of returning false is what attaches the Referer
                    // header to in-page navigations.
                    view.loadUrl(url, headers);
                }
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"), headers);
    }

    @Override
    protected void onDestroy() {
        // Child views are detached before the WebView is destroyed.
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }
}
