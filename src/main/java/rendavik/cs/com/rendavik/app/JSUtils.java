/*
 * Connects the game page's script to native features once this object is added to a WebView as a
 * JavaScript interface: analytics events, third-party login, device details, and opening other
 * apps or screens. The activity passed in is the context for every call. The WebView receives the
 * login redirect URLs, and loginUrl is the page those redirects forward to afterwards. QQLogin
 * sets the shared Constants.LOGIN_TYPE to 1, and switchAccount reads that value to decide whether
 * to log out of QQ.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;

import cs.wexin.sdk.ConfigUtils;
import cs.wexin.sdk.QQInfo;
import cs.wexin.sdk.QQLoginCallBack;
import cs.wexin.sdk.WXLoginCallBack;
import cs.wexin.sdk.WXUserInfo;

import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSMasterAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.util.BaiduDataUtils;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.CommonUtil;
import rendavik.cs.com.rendavik.util.DeviceUuidUtil;
import rendavik.cs.com.rendavik.util.DevicesUtil;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;
import rendavik.cs.com.rendavik.util.ThirdPartyLoginUtils;
import rendavik.cs.com.rendavik.util.ToutiaoSDKUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUtils {
    private Activity mActivity;
    private String loginUrl;
    /**
     * Receives loadUrl after a successful QQ or WX login.
     */
    private WebView mWebview;

    public JSUtils(Activity activity, WebView webview, String loginUrl) {
        this.mActivity = activity;
        this.loginUrl = loginUrl;
        this.mWebview = webview;
    }


    /**
     * 登录事件回传
     */
    @JavascriptInterface
    public void loginAction(String jsonStr) {
        // The login event is recorded before parsing, so malformed JSON or a missing userName key
        // only prints a trace; the event has already been reported and no name is stored.
        Log.e("tag", "登录事件回传:" + jsonStr);
        BaiduDataUtils.onBaiduSdkLogin();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String userName = jsonObject.getString("userName");
            SharedPreferenceUtil.savePreference(mActivity, "userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册回传
     */
    @JavascriptInterface
    public void registerAction(String jsonStr) {
        Log.e("tag", "注册事件回传:" + jsonStr);
        // The JSON payload is only logged; the event call itself takes no data, and the same holds
        // for the role and level events below.
        BaiduDataUtils.onBaiduSdkRegister();
    }

    /**
     * 创角
     */
    @JavascriptInterface
    public void createRoleAction(String jsonStr) {
        Log.e("tag", "创角事件回传：" + jsonStr);
        BaiduDataUtils.onBaiduSdkCreateRole();
    }

    /**
     * 角色升级
     */
    @JavascriptInterface
    public void levelUpAction(String jsonStr) {
        Log.e("tag", "角色升级事件回传：" + jsonStr);
        BaiduDataUtils.onBaiduSdkUpGrade();
    }

    /**
     * 头条注册
     */
    @JavascriptInterface
    public void todayCollectRegister() {
        Log.e("tag", "头条注册");
        // Always reports the registration method as mobile.
        ToutiaoSDKUtils.collectToutiaoRegister("mobile");
    }

    /**
     * 头条用户标识
     */
    @JavascriptInterface
    public void todayCollectUserName(String userName) {
        Log.e("tag", "头条用户名：" + userName);
        // The name is stored under tt_username and also set as the unique user ID in
        // ToutiaoSDKUtils.
        SharedPreferenceUtil.savePreference(mActivity, "tt_username", userName);
        ToutiaoSDKUtils.setUserUniqueID(userName);
    }

    /**
     * qq登录
     */
    @JavascriptInterface
    public void QQLogin() {
        // Set before the login starts, so switchAccount treats the user as a QQ user even if this
        // login never completes; it is set again on success.
        Constants.LOGIN_TYPE = 1;
        Log.e("tag", "qq登录");
        ThirdPartyLoginUtils.QQLogin(mActivity, new QQLoginCallBack() {
            @Override
            public void onResponse(QQInfo qqInfo) {
                Constants.LOGIN_TYPE = 1;
                try {
                    // Builds the server login URL from the access token and the configured QQ app
                    // ID. loginUrl is URL-encoded so its own query characters stay inside the
                    // forward parameter and do not split the outer query.
                    String url = "http://wvw.game.example/api/qq.php" + "?_qq_action=login&access_token=" + qqInfo.getAccess_token() + "&appid=" + ConfigUtils.loadProConfig(mActivity).getQQAppId() + "&_9377_forward=" + URLEncoder.encode(loginUrl, "utf-8");

                    mWebview.loadUrl(url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancel() {
                // A cancelled login is only logged; the page is not told.
                Log.e("tag", "登录失败");
            }
        });
    }

    @JavascriptInterface
    public void WXLogin() {
        Log.e("tag", "微信登录");
        ThirdPartyLoginUtils.WXLogin(new WXLoginCallBack() {
            @Override
            public void onWxLoginSuccess(WXUserInfo wxUserInfo) {
                try {
                    // Follows the same pattern as the QQ URL, adding openid, a fixed scope and
                    // mini=0.
                    String url = "http://wvw.game.example/api/wx_login.php" + "?_wx_action=login&access_token=" + wxUserInfo.getAccess_token() + "&openid=" + wxUserInfo.getOpenId() + "&appid=" + ConfigUtils.loadProConfig(mActivity).getWXAppId() + "&scope=snsapi_userinfo&mini=0" + "&_9377_forward=" + URLEncoder.encode(loginUrl, "utf-8");
                    mWebview.loadUrl(url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void switchAccount() {
        Log.e("tag", "切换");

        // Only a QQ session is logged out, and LOGIN_TYPE is not reset here, so it stays 1.
        if (Constants.LOGIN_TYPE == 1) {
            ThirdPartyLoginUtils.qqLogout(mActivity);
        }

    }

    @JavascriptInterface
    public String getAndroidInfo() {
        // Returns device identifiers and build details as a JSON string; a JSONException stops at
        // the failing key, leaving only the keys added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IMEI", DevicesUtil.getIMEI(mActivity));
            jsonObject.put("uuid", DeviceUuidUtil.getInstance(mActivity).getDeviceUuid());
            // The key is spelled macAdress, so page script must read it with that exact spelling.
            jsonObject.put("macAdress", DevicesUtil.getMac(mActivity));
            jsonObject.put("brand", android.os.Build.BRAND);
            jsonObject.put("model", android.os.Build.MODEL);
            jsonObject.put("os", android.os.Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    @JavascriptInterface
    public void jumpBrowser(String browserUrl, String gameUrl) {

        PackageManager packageManager = mActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
        // Checks whether any activity can handle the URL before starting one, so the no-handler
        // case downloads the game through CSDownloadGame instead of throwing.
        List resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        if (!resolveInfoList.isEmpty()) {
            // NEW_TASK allows the browser to start as a separate task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } else {
            new CSDownloadGame(mActivity).getGameUrl(gameUrl);//没有可打开链接的应用时直接下载游戏

        }

    }

    /**
     * 打开浏览器
     */
    @JavascriptInterface
    public void jumpBrowser(String url) {
        // Single-argument overload; a URL that no app can open ends in a caught
        // ActivityNotFoundException with only a trace.
        Log.e("tag", "下载");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpQQ(String qq) {
        try {
            // The qq value is inserted into the chat deep link without encoding; any failure to
            // start it, including no app to handle it, shows the same toast.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(mActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
        }
    }


    @JavascriptInterface
    public void jumpInside(String url) {
        Log.e("tag", "url=" + url);
        // Opens the URL inside the app in InsideWebviewActivity, passed as the url extra.
        Intent intent = new Intent(mActivity, InsideWebviewActivity.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }


    /**
     * QQ群跳转
     */
    @JavascriptInterface
    public void jumpQQGroup(String url) {
        Log.e("tag", "调用QQ群：" + url);
        final String gameNo = ChannelUtil.loadGameConfig(mActivity);
        // A null or empty game number stops here with a toast, and no request is sent.
        if (gameNo == null || gameNo.equals("")) {
            Toast.makeText(mActivity, "尚未初始化", Toast.LENGTH_LONG).show();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("game", gameNo);

        // The game number is sent both in the query string and in the POST body.
        String groupUrl = "https://wvw.game-cn.example/api/qq_group.php" + "?game=" + gameNo;
        CSMasterAsyTask.newInstance().doPost(groupUrl, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {

                    Log.e("tag", "qq群返回：" + result);
                    // An empty response means the game has no group; otherwise the response text
                    // is appended to the end of the QQ join link.
                    if (TextUtils.isEmpty(result)) {
                        CommonUtil.showMessage(mActivity, "游戏暂未创建QQ群");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + result));
                    // NEW_TASK lets the QQ link start from this callback as a separate task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        // 未安装手Q或安装的版本不支持
                        Toast.makeText(mActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // An interrupted request is only logged, and the page is not told.
                Log.e("tag", "请求中断");
            }
        });
    }

}
