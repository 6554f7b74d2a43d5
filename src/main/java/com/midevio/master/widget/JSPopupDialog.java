/*
 * Shows a full-screen dialog whose WebView is built on the first initView call and then kept for
 * later shows, so the page is not reloaded. The page URL carries the user name, token and game id,
 * each URL-encoded. The dismiss listener reads jsImpl, created in initView, to decide whether the
 * float view returns. A file-chooser request from the page is stored in mUploadMessage and
 * answered once by uploadFile.
 */
package com.midevio.master.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.KR;
import com.midevio.master.utils.QRCodeDowload;
import com.midevio.master.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 悬浮菜单页: the HTML5 menu (JSMasterHttp.URL_FLOAT) in a web view with the JSFloatJSImpl bridge
 * under the JS name "JSFloatJSImpl". File chooser results come back through uploadFile (request
 * code 10001, forwarded by JSMasterBaseSDK.onActivityResult).
 */
public class JSPopupDialog extends Dialog {
    public static final int REQUEST_CODE = 10001;
    private Activity mActivity;
    private JSMasterGotUserInfo userInfo;
    private WebView webView;
    private JSFloatJSImpl jsImpl;
    /**
     * Holds the page's pending file-chooser callback between onShowFileChooser and uploadFile;
     * null when nothing is pending.
     */
    private ValueCallback<Uri[]> mUploadMessage;

    public JSPopupDialog(Activity activity, JSMasterGotUserInfo userInfo) {
        // The style is resolved by name at run time, so a missing style resolves to id 0.
        super(activity, ResourceUtil.getStyleId(activity, KR.style.PopupDialogStyle));
        mActivity = activity;
        this.userInfo = userInfo;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 关闭菜单后显示悬浮窗, unless the page asked for it to stay hidden
                if (jsImpl.isShowFloat) {
                    JSFloatViewManager.getInstance().showFloatView(mActivity);
                }
            }
        });
    }

    /**
     * Called before every show(); the page is built and loaded once.
     */
    public void initView() {
        if (webView != null) {
            return;
        }
        setContentView(ResourceUtil.getLayoutId(mActivity, KR.layout.csgame_popup_dialog));
        // Stretches the dialog window to fill the screen, overriding any size from the layout or
        // style.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = (WebView) findViewById(ResourceUtil.getId(mActivity, KR.id.wv_left_layout));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        jsImpl = new JSFloatJSImpl(mActivity, this);
        // The bridge is registered before loadUrl, so scripts on the first page load can already
        // reach it.
        webView.addJavascriptInterface(jsImpl, "JSFloatJSImpl");
        // A plain WebViewClient keeps link navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Stores the callback so that uploadFile can later make the single onReceiveValue
                // call the WebView expects for this request.
                mUploadMessage = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Started from the host activity, not the dialog, so the result arrives in that
                // activity's onActivityResult.
                mActivity.startActivityForResult(Intent.createChooser(intent, "选择操作"), REQUEST_CODE);
                // Returning true tells the WebView that this code takes charge of answering the
                // callback.
                return true;
            }
        });
        webView.setOnLongClickListener(new QRCodeDowload(mActivity, webView));
        // Parameters are appended directly after URL_FLOAT. Each value is form-encoded, e.g. a
        // user name "a b" becomes username=a+b.
        webView.loadUrl(JSMasterHttp.URL_FLOAT + "username=" + encode(userInfo.getUserName()) + "&token="
                + encode(userInfo.getToken()) + "&game_id=" + encode(ConfigUtil.getAppgameAppId(mActivity)));
    }

    /**
     * 文件选择结果: answers the page's pending chooser (null when cancelled).
     */
    public void uploadFile(int requestCode, int resultCode, Intent data) {
        if (mUploadMessage == null) {
            return;
        }
        // A cancelled pick or missing data gives null, which signals that no file was chosen.
        Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
        mUploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});
        // Clearing the field means a later result arrives with nothing pending and is ignored by
        // the early return.
        mUploadMessage = null;
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty parameter rather than the text "null".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not expected to run.
            return "";
        }
    }
}
