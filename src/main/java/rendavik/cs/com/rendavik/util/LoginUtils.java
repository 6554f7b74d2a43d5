/*
 * Asks the server for an H5 login link for this package, then shows that page in the given WebView
 * in place of the welcome image. On a successful reply with a non-empty h5_link, device fields are
 * appended to the link and the result is saved under the "loginUrl" preference. Four JavaScript
 * bridges are then registered and a WebViewClient is installed to filter URL schemes and handle
 * SSL errors. With an empty h5_link, the last saved "loginUrl" is loaded instead, and other
 * replies show a toast and keep the welcome image. One shared instance from getIntance holds the
 * progress dialog between the request and its callbacks.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import rendavik.cs.com.rendavik.app.CSDownloadGame;
import rendavik.cs.com.rendavik.app.CSQQPay;
import rendavik.cs.com.rendavik.app.CopyCard;
import rendavik.cs.com.rendavik.app.JSUtils;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
    private static LoginUtils loginUtils;
    /**
     * Zero-length array used only as the lock object for the synchronized block in getIntance.
     */
    private static Object[] objects = new Object[0];
    /**
     * Shared across calls: each startLogin overwrites it, and the callbacks dismiss whatever it
     * holds when they run.
     */
    private Dialog progressDialog;
    private String appId;

    /**
     * Returns the shared instance, creating it on the first call when none exists yet.
     */
    public static LoginUtils getIntance() {

        if (loginUtils == null) {
            synchronized (objects) {
                loginUtils = new LoginUtils();

            }
        }

        return loginUtils;
    }

    /**
     * device_imei and referer are appended to the link exactly as given, with no URL encoding, and
     * referer fills both the referer and lm parameters.
     */
    public void startLogin(final Activity context, final ImageView iv_welcome, final WebView contentWebView, final String device_imei, final String referer) {
        Log.e("tag", "版本号：" + DevicesUtil.getVersionCode(context));

        // The request body holds only the fixed api_code and this app's package name.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("api_code", "H5KeBaoLink");
        map.put("pkg", context.getPackageName());

        // The dialog stays up until onResponse or onCancel dismisses it; its own dismiss listener
        // does nothing.
        progressDialog = DialogUtils.showProgress(context, "数据加载ing...", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        Log.d("TAG", "startLogin: " + Constants.URL_GET_GAMEURL);


        CSHttpAsyTask.newInstance().doPost(context, Constants.URL_GET_GAMEURL, map, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String result) {
                Log.e("tag", "返回：" + result);


                // Dismissed before any parsing, so the dialog closes on every reply, including
                // empty or malformed ones.
                DialogUtils.dismiss(progressDialog);

                try {
                    // Three cases end the same way: an empty result, a code other than 1, and an
                    // empty link with no saved URL. Each shows a toast, makes the welcome image
                    // visible and hides the WebView.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jo = new JSONObject(result);
                        if (jo.getInt("code") == 1) {

                            // getJSONObject and getString throw JSONException when data or h5_link
                            // is missing, which jumps to the catch below.
                            if (TextUtils.isEmpty(jo.getJSONObject("data").getString("h5_link"))) {
                                // Falls back to the link saved by an earlier successful call, so a
                                // reply with an empty link still reopens the last login page.
                                String loginUrl = (String) SharedPreferenceUtil.getPreference(context, "loginUrl", "");

                                if (loginUrl != null && !loginUrl.equals("")) {
                                    L.e("tag", "保存url:" + loginUrl);
                                    contentWebView.loadUrl(loginUrl);
                                    iv_welcome.setVisibility(View.GONE);
                                    contentWebView.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(context, "请求失败，请检查网络重试!", Toast.LENGTH_LONG).show();
                                    iv_welcome.setVisibility(View.VISIBLE);
                                    contentWebView.setVisibility(View.GONE);
                                }

                            } else {
                                //  头条登录上报
                                ToutiaoSDKUtils.collectToutiaoLogin(context, "mobile");
                                // An empty tt_username skips setting the user ID; the login report
                                // above is sent either way.
                                String username = (String) SharedPreferenceUtil.getPreference(context, "tt_username", "");
                                if (!TextUtils.isEmpty(username)) {
                                    ToutiaoSDKUtils.setUserUniqueID(username);
                                }


                                iv_welcome.setVisibility(View.GONE);
                                contentWebView.setVisibility(View.VISIBLE);
                                String loginUrl = "";
                                try {
                                    // Carrier and model are URL-encoded because they may hold
                                    // spaces or non-ASCII text. Network state, game config and
                                    // OAID are appended raw, and a null from getOAID is appended
                                    // as the text "null".
                                    String device_carrier = URLEncoder.encode(DevicesUtil.getCarrierType(context), "utf-8");
                                    String device_model = URLEncoder.encode(DevicesUtil.getPhoneModel(), "utf-8");


                                    // Pairs are joined with "&" only, so h5_link is expected to
                                    // carry its own query string already; a link ending in "?a=1"
                                    // becomes "?a=1&device_imei=...&referer=...".
                                    loginUrl = jo.getJSONObject("data").getString("h5_link")
                                            + "&device_imei=" + device_imei
                                            + "&referer=" + referer
                                            + "&lm=" + referer
                                            + "&device_carrier=" + device_carrier
                                            + "&device_model=" + device_model
                                            + "&device_network=" + DevicesUtil.buildNetworkState(context)
                                            + "&device_os=android"
                                            + "&game=" + ChannelUtil.loadConfig(context)
                                            + "&devices_oaid=" + OaIdUtils.getOAID();
                                } catch (UnsupportedEncodingException e) {
                                    // If encoding fails, loginUrl stays empty, and that empty
                                    // string is still saved and loaded below.
                                    e.printStackTrace();
                                }

                                Log.e("tag", "登录链接：" + loginUrl);
                                // Saved before loading so that the empty-link branch above can
                                // reuse it on a later start.
                                SharedPreferenceUtil.savePreference(context, "loginUrl", loginUrl);
                                // Page script reaches the bridges as DownloadGame, PrtScFun, QQPay
                                // and AndroidUtils; only JSUtils also gets the WebView and the
                                // login link.
                                contentWebView.addJavascriptInterface(new CSDownloadGame(context), "DownloadGame");

                                contentWebView.loadUrl(loginUrl);

                                contentWebView.addJavascriptInterface(new CopyCard(context), "PrtScFun");
                                contentWebView.addJavascriptInterface(new CSQQPay(context), "QQPay");

                                contentWebView.addJavascriptInterface(new JSUtils(context, contentWebView, loginUrl), "AndroidUtils");

                                //截获
                                contentWebView.setWebViewClient(new WebViewClient() {
                                    // Returns true to keep the WebView from loading mailto:, geo:,
                                    // tel:, smsto: or any other non-http(s) scheme, which are only
                                    // logged and not handed on. Returns false so http and https
                                    // pages load in place.
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        Log.e("tag", "拦截：url:" + url);
                                        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("smsto:")) {
                                            Log.e("tag", "电话");
                                            return true;
                                        }
                                        // 处理自定义scheme
                                        if (url == null || url.startsWith("https://") || url.startsWith("http://")) {
                                            return false;
                                        } else {

                                            return true;
                                        }

                                    }

                                    // Turns on mixed-content loading on Lollipop and later, then
                                    // cancels the request that hit the certificate error, so that
                                    // page does not load.
                                    @Override
                                    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            contentWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                                        }
                                        // 证书错误时不继续加载
                                        sslErrorHandler.cancel();

                                    }


                                });
                            }
                        } else {
                            Toast.makeText(context, "请求失败，请检查网络重试!", Toast.LENGTH_LONG).show();
                            iv_welcome.setVisibility(View.VISIBLE);
                            contentWebView.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(context, "请求失败，请检查网络重试!", Toast.LENGTH_LONG).show();
                        iv_welcome.setVisibility(View.VISIBLE);
                        contentWebView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged with no toast, which leaves the views in
                    // whatever state they had reached.
                    e.printStackTrace();
                }
            }

            // Only closes the dialog; the welcome image and WebView keep their current visibility.
            @Override
            public void onCancel() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

    }


}
