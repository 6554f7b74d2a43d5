/*
 * Receives WeChat's reply to an SDK request and, for a successful login, turns the returned
 * authorization code into a filled WXUserInfo through a chain of asynchronous POSTs. onCreate
 * hands the launch intent to the static CSWXSDK.iwxapi, which calls back onReq or onResp on this
 * handler. A successful login first trades the code for an openid and access token. It then starts
 * a profile request and an account request side by side, both writing into one WXUserInfo. The
 * account reply alone delivers that object to the callback stored by CSWXSDK.wxLogin and closes
 * the activity; failures of the token or account request close it without calling back.
 */
package com.jalvadex.pockettoycatcherydd.wxapi;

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
import cs.wexin.sdk.Constant;
import cs.wexin.sdk.HttpRequestCallBack;
import cs.wexin.sdk.WXHttpRequestAsyTask;
import cs.wexin.sdk.WXLoginCallBack;
import cs.wexin.sdk.WXUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Compared against resp.getType() to tell a login reply from a share reply.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; // 登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; // 分享
    private WXLoginCallBack callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "回调页面");
        // CSWXSDK.initWXSDK must have run in this process before this activity starts, because
        // iwxapi is only set there.
        CSWXSDK.iwxapi.handleIntent(getIntent(), this);
    }

    /**
     * Requests started from the WeChat side are ignored.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("tag", "微信响应：" + resp.transaction);
        Log.e("tag", "错误码 : " + resp.errCode);
        // Denied, cancelled and any unlisted error code share the default branch; only ERR_OK
        // reaches the login and share handling below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:  // 认证被否决
            case BaseResp.ErrCode.ERR_USER_CANCEL:  // 用户取消
            default:
                // Type 2 is logged as a share failure and anything else as a login failure; either
                // way the activity closes.
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {  // 分享
                    Log.e("tag", "分享失败");
                } else {                                        // 登录
                    Log.e("tag", "登录失败");
                }
                WXEntryActivity.this.finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        final WXUserInfo userInfo = new WXUserInfo();
                        Log.e("tag", "微信成功登录返回");
                        // For a login reply the token field carries the one-time authorization
                        // code that the next request trades for an access token.
                        String code = ((SendAuth.Resp) resp).token;
                        Log.e("tag", "code==" + code);
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        // The configuration is reread from assets for each value; appid, secret,
                        // code and grant_type form the POST body of the token exchange.
                        paramsMap.put("appid", ConfigUtils.loadProConfig(this).getWXAppId());
                        paramsMap.put("secret",  ConfigUtils.loadProConfig(this).getWXSecret());
                        paramsMap.put("code", code);
                        paramsMap.put("grant_type", Constant.GRANT_TYPE);
                        Log.e("tag", "请求参数：" + paramsMap.keySet());
                        WXHttpRequestAsyTask.newInstance().doPost(Constant.URL_WX_OAUTH_LOGIN, paramsMap,
                                new HttpRequestCallBack() {
                                    @Override
                                    public void onResponse(String loginResult) {
                                        Log.e("tag", "微信登录成功：" + loginResult);
                                        try {
                                            JSONObject myjsonObject = new JSONObject(loginResult);
                                            // getString throws if the reply lacks openid or
                                            // access_token, so that case ends in the catch below
                                            // and closes the activity.
                                            final String openId = myjsonObject.getString("openid");
                                            final String accessToken = myjsonObject.getString("access_token");
                                            userInfo.setAccess_token(accessToken); userInfo.setOpenId(openId);
                                            // The profile request needs both values; it runs
                                            // alongside the account request below, and nothing
                                            // waits for it to finish.
                                            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                                                Map<String, Object> paramsMaps = new HashMap<String, Object>();
                                                paramsMaps.put("access_token", accessToken);
                                                paramsMaps.put("openid", openId);
                                                WXHttpRequestAsyTask.newInstance().doPost(Constant.GET_WXUSERINFO, paramsMaps,
                                                        new HttpRequestCallBack() {
                                                            @Override
                                                            public void onResponse(String result) {
                                                                try {
                                                                    Log.e("tag", "获取微信个人信息：" + result);
                                                                    JSONObject myjsonObject = new JSONObject(result);
                                                                    // Nickname and avatar URL go into the shared
                                                                    // userInfo; success is reported from the account
                                                                    // request alone, so these fields are set only if
                                                                    // this reply arrives first.
                                                                    userInfo.setNickname(myjsonObject.getString("nickname"));
                                                                    userInfo.setHeadimgurl(myjsonObject.getString("headimgurl"));
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            // A failed profile request is dropped; the account
                                                            // request still decides the outcome.
                                                            @Override
                                                            public void onCancel() {

                                                            }
                                                        });
                                            }
                                            // Only the openid is needed here; it is posted both as
                                            // openid and as password with type wx, and the same
                                            // value becomes userInfo's password.
                                            if (!TextUtils.isEmpty(openId)) {
                                                Map<String, Object> paramsMaps = new HashMap<String, Object>();
                                                paramsMaps.put("type", "wx");
                                                paramsMaps.put("openid", openId);
                                                paramsMaps.put("password", openId);
                                                WXHttpRequestAsyTask.newInstance().doPost(Constant.GET_USERINFO, paramsMaps, new HttpRequestCallBack() {
                                                    @Override
                                                    public void onResponse(String result) {
                                                        Log.e("tag", "账号：" + result);
                                                        try {
                                                            JSONObject myjsonObject = new JSONObject(result);
                                                            // If LOGIN_ACCOUNT is missing from the reply,
                                                            // getString throws, so the success callback is
                                                            // skipped and only the activity closes.
                                                            String account = myjsonObject.getString("LOGIN_ACCOUNT");
                                                            userInfo.setAccount(account);
                                                            userInfo.setPassword(openId);
                                                            // Hands userInfo to the callback that
                                                            // CSWXSDK.wxLogin stored, then ends the activity.
                                                            CSWXSDK.getIntance().getWXCallBack().onWxLoginSuccess(userInfo);
                                                            WXEntryActivity.this.finish();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            WXEntryActivity.this.finish();
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        WXEntryActivity.this.finish();
                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            WXEntryActivity.this.finish();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        WXEntryActivity.this.finish();
                                    }
                                });
                        break;
                    // A successful share needs no further work.
                    case RETURN_MSG_TYPE_SHARE:
                        WXEntryActivity.this.finish();
                        break;
                }
                break;
        }
    }
}
