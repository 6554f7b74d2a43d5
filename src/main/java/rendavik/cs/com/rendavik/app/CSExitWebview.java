/*
 * Shows a titled page with a back button. The url extra loads in a WebView; when it is null or
 * empty, the data extra is rendered as HTML instead. Back first walks the WebView history and
 * closes the activity only when no history is left.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import rendavik.cs.com.rendavik.R;

/**
 * 公告按钮打开的链接页：标题栏 + 网页，没有链接时显示公告内容(data)
 */
public class CSExitWebview extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_webview_layout);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the title-bar button also steps back through
                // page history.
                onBackPressed();
            }
        });
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // The charset is declared in the MIME type so non-ASCII text in data renders
            // correctly. A null encoding means the data is not treated as Base64.
            webView.loadData(getIntent().getStringExtra("data"), "text/html; charset=UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
