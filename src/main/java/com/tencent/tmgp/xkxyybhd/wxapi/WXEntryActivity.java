/*
 * Handles the WeChat SDK's reply to a login or share request and, for a successful login, builds a
 * game user record from the authorization code. onCreate gives the launching intent to
 * CSWXSDK.iwxapi, which calls onResp on this activity; any failure code closes the activity at
 * once. A successful login reply is exchanged for an openid and access token. From that reply two
 * POSTs are started: a WeChat userinfo request that adds nickname and avatar, and a request to the
 * game's own login endpoint that adds the account. Every callback writes into the same WXUserInfo,
 * and only the login endpoint's reply reports success through CSWXSDK before closing.
 */
package com.tencent.tmgp.xkxyybhd.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;

import cs.wexin.sdk.CSWXSDK;
import cs.wexin.sdk.ConfigUtils;
import cs.wexin.sdk.HttpRequestCallBack;
import cs.wexin.sdk.WXHttpRequestAsyTask;
import cs.wexin.sdk.WXLoginCallBack;
import cs.wexin.sdk.WXUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录的入口页面，回调页面
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private WXLoginCallBack callBack;
    /**
     * Matched against resp.getType(): 1 marks a login reply and 2 a share reply.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; // 登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; // 分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "回调页面");
        // handleIntent decodes the reply carried by the intent and calls onReq or onResp here;
        // this activity is the handler passed in.
        CSWXSDK.iwxapi.handleIntent(getIntent(), this);
    }


    /**
     * Nothing is done for requests that WeChat sends into the app.
     */
    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
        Log.e("tag", "微信响应：" + resp.transaction);
        Log.e("tag", "错误码 : " + resp.errCode);
        // ERR_AUTH_DENIED and ERR_USER_CANCEL share the default branch, so any errCode except
        // ERR_OK is treated as a failure: it is logged as a share or login failure by type, then
        // the activity closes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            default:
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
                    Log.e("tag", "分享失败");
                } else {
                    Log.e("tag", "登录失败");
                }
                finish();
                break;

            case BaseResp.ErrCode.ERR_OK:
                // With ERR_OK, type 1 runs the login chain below and type 2 just closes the
                // activity.
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        Log.e("tag", "微信成功登录返回");
                        //拿到了微信返回的code,立马再去请求access_token
                        String code = ((SendAuth.Resp) resp).token;
                        // The authorization code arrives in the token field of SendAuth.Resp,
                        // which is why resp is cast to that type first.
                        Log.e("tag", "code==" + code);
                        // One record filled step by step by the nested callbacks: token and openid
                        // first, then display fields, then account and password.
                        final WXUserInfo userInfo = new WXUserInfo();
                        Map<String, Object> map_access = new HashMap<String, Object>();
                        // appid and secret are read from the project config on each call; with
                        // grant_type authorization_code the endpoint trades the code for an access
                        // token and openid.
                        map_access.put("appid", ConfigUtils.loadProConfig(this).getWXAppId());
                        map_access.put("secret", ConfigUtils.loadProConfig(this).getWXSecret());
                        map_access.put("code", code);
                        map_access.put("grant_type", "authorization_code");
                        Log.e("tag", "请求参数：" + map_access.keySet());
                        //开始访问微信接口
                        WXHttpRequestAsyTask.newInstance().doPost("https://api.weixin.qq.com/sns/oauth2/access_token?", map_access, new HttpRequestCallBack() {
                                    public void onResponse(String response) {
                                        Log.e("tag", "微信登录成功：" + response);  //回调页面，获取微信access_token
                                        try {
                                            // getString throws JSONException for a missing key, so
                                            // a reply lacking openid or access_token ends in the
                                            // catch below, which closes the activity.
                                            final JSONObject object = new JSONObject(response);
                                            String openid = object.getString("openid");
                                            String access_token = object.getString("access_token");
                                            // Saved before checking for emptiness, so userInfo may
                                            // hold empty strings.
                                            userInfo.setAccess_token(access_token); userInfo.setOpenId(openid);
                                            // Example: with openid o1 and access_token t1 both the
                                            // userinfo request and the login request below are
                                            // sent; if access_token is empty only the login
                                            // request is sent, since that one needs just the
                                            // openid.
                                            if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(access_token)) {  //拿到了openid和accesstoke，立马去访问微信接口请求微信用户信息
                                                //访问微信获取用户信息的接口
                                                Map<String, Object> userinfoMap = new HashMap<String, Object>();
                                                userinfoMap.put("access_token", access_token);
                                                userinfoMap.put("openid", openid);
                                                WXHttpRequestAsyTask.newInstance().doPost("https://api.weixin.qq.com/sns/userinfo?", userinfoMap, new HttpRequestCallBack() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        try {
                                                            Log.e("tag", "获取微信个人信息：" + response);  //获取微信信息
                                                            JSONObject object = new JSONObject(response);
                                                            // Adds only display fields; this callback neither
                                                            // reports success nor closes the activity, and a
                                                            // parse failure is only printed.
                                                            userInfo.setNickname(object.getString("nickname"));
                                                            userInfo.setHeadimgurl(object.getString("headimgurl"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                            }
                                            //访问我们自己的登录接口
                                            if (!TextUtils.isEmpty(openid)) {
                                                // The login endpoint is sent the openid both as
                                                // openid and as password, with type wx naming the
                                                // login source.
                                                Map<String, Object> maplogin = new HashMap<String, Object>();
                                                maplogin.put("type", "wx");
                                                maplogin.put("openid", openid);
                                                maplogin.put("password", openid);
                                                WXHttpRequestAsyTask.newInstance().doPost("https://login.gamehost.example/api/get_openid.php?", maplogin, new HttpRequestCallBack() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        Log.e("tag", "账号：" + response);
                                                        try {
                                                            JSONObject object = new JSONObject(response);
                                                            // If the reply has no LOGIN_ACCOUNT, getString
                                                            // throws here and the success report is skipped; the
                                                            // catch still closes the activity.
                                                            userInfo.setAccount(object.getString("LOGIN_ACCOUNT"));
                                                            userInfo.setPassword(openid);
                                                            // Success is reported from here, carrying whatever
                                                            // userInfo holds at this moment, and the activity
                                                            // closes right after.
                                                            CSWXSDK.getIntance().getWXCallBack().onWxLoginSuccess(userInfo);
                                                            finish();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            finish();
                                                        }

                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        // A cancelled login request closes the activity
                                                        // without reporting to the SDK callback.
                                                        finish();
                                                    }


                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        // Cancelling the code exchange closes the activity and
                                        // reports nothing.
                                        finish();
                                    }


                                }

                        );
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        // A successful share needs nothing further beyond closing.
                        finish();
                        break;
                }
                break;
        }

    }
}
