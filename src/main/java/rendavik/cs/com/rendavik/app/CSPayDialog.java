/*
 * Dialog that loads a payment URL in an X5 WebView and routes the page's navigations. Payment-app
 * schemes go to external apps and http(s) links stay in the view. A CSPay object tied to this
 * dialog is exposed to the page as "Pay", so page script can close the dialog or start WeChat
 * payment. In landscape it adapts the dialog window or the web view's margins to the activity's
 * fullscreen state. Dismissing it destroys the web view.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.util.BaseDialog;
import rendavik.cs.com.rendavik.util.DensityUtil;
import rendavik.cs.com.rendavik.util.L;

public class CSPayDialog extends BaseDialog {
    private WebView webView;
    private Activity mActivity;
    private CSPay csPay;
    private String url;
    private TextView tvpayhint;
    private ImageView ivclose;
    private RelativeLayout rl_paybar;

    /**
     * The URL is stored here and loaded only in processLogic.
     */
    public CSPayDialog(Activity activity, String url) {
        super(activity, 0.9f);
        mActivity = activity;
        this.url = url;
    }

    /**
     * processLogic and setListener both use webView, so this lookup must run before them.
     */
    @Override
    protected void findViewById() {

        webView = findViewById(R.id.wv_pay);
        webviewSetting();
    }

    private void webviewSetting() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setWebViewClient(webViewClient);

        // Page script reaches CSPay as "Pay", and CSPay's dismiss calls act on this dialog.
        webView.addJavascriptInterface(new CSPay(this,webView,mActivity), "Pay");

        // 隐藏支付webview的状态栏
        WindowManager.LayoutParams attrs = mActivity.getWindow()
                .getAttributes();
        int orientation = mActivity.getResources().getConfiguration().orientation;


        // A fullscreen activity in landscape makes the dialog window fullscreen too. A
        // non-fullscreen one in landscape instead gives the web view a bottom margin equal to the
        // status bar height.
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN){
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {    //横屏
                getWindow().setFlags(  WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设定全屏
            }
        }else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {    //横屏
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mParams.setMargins(0, 0, 0, DensityUtil.getStatusBarHeight(mActivity));
                webView.setLayoutParams(mParams);
            }
        }


    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.cs_pay_dialog);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void processLogic() {
        webView.loadUrl(url);
    }

    @Override
    protected void setListener() {
        // On dismiss the web view is destroyed and nulled, so a dismissed dialog cannot load again
        // and a new CSPayDialog is needed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        });
    }

    /**
     * 监听跳转controller
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            L.i("tag", "pay:" + url);
            // This URL closes the dialog, but the scheme checks below still run for it.
            if (url.contains("last_server.php")) {
                dismiss();
            }
            // Alipay and QQ schemes open in the external app, and the dialog closes only if the
            // launch succeeds. A failed launch shows a toast and keeps the dialog.
            if (url.startsWith("alipays:") ||url.startsWith("alipay") || url.startsWith("qq") || url.startsWith("mqqapi:")) {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    dismiss();
                } catch (Exception e) {
                    Toast.makeText(mActivity, "not found alipay", Toast.LENGTH_SHORT).show();
                }

                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (url.startsWith("weixin://")) {

                        Toast.makeText(mActivity, "not found Weixin", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                return true;
            }
            return true;
        }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    /**
     * 证书有误时不加载页面
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // On any certificate error the load is cancelled rather than continued.
        handler.cancel();
    }
};


}
