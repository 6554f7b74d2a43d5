/*
 * Plugs an example channel into the base SDK. Its login and pay skip any channel-side sign-in and
 * pass the fixed text "demo-channel-token" to the base class's combined login and order calls,
 * then translate their replies for the game. A successful login also hands the user to
 * JSFloatViewManager and shows the float icon before the game hears of it. The remaining overrides
 * return fixed values that describe the channel.
 */
package com.midevio.master.example;

import android.content.Context;
import android.os.Bundle;

import com.midevio.master.api.JSMasterBaseSDK;
import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.widget.JSFloatViewManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Example channel: its own sign-in and pay are pretend (a fixed channel token), then it hands on
 * to the SDK's combined login and order, and shows the float menu after a login.
 */
public class DemoChannelSDK extends JSMasterBaseSDK {

    @Override
    public void login(final Context context, final JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        // The base login runs first; the game's callback is answered only from the inner callback
        // below.
        super.login(context, callBack);
        Map<String, String> extras = new HashMap<String, String>();
        // Channel extras sent with the combined login; only the token key is filled here.
        extras.put("token", "demo-channel-token");
        onGotUserInfo(context, getChannelName(), extras, new JSMasterCallBack<JSMasterGotUserInfo>() {
            @Override
            public void onSuccess(JSMasterGotUserInfo userInfo) {
                // The float manager gets the user before showFloatView, and both run before the
                // game's onSuccess, so the icon is already up when the game continues.
                JSFloatViewManager.getInstance().setCSMasterGotUserInfo(userInfo);
                JSFloatViewManager.getInstance().showFloatView(mActivity);
                callBack.onSuccess(userInfo);
            }

            @Override
            public void onFailed(JSMasterErrorInfo errorInfo) {
                callBack.onFailed(errorInfo);
            }
        });
    }

    @Override
    public void doPayBySDK(Context context, JSMasterCpPayInfo payInfo, final JSMasterCallBack<Bundle> callBack) {
        super.doPayBySDK(context, payInfo, callBack);
        // The empty map means no extra order parameters. The reply object is flattened with
        // toString into the Bundle under "order", which DemoGameActivity reads back.
        onGotOrderInfo(context, getChannelName(), "demo-channel-token", payInfo, new HashMap<String, Object>(),
                new JSMasterCallBack<JSMasterGotPayInfo>() {
                    @Override
                    public void onSuccess(JSMasterGotPayInfo order) {
                        Bundle bundle = new Bundle();
                        bundle.putString("order", order.toString());
                        callBack.onSuccess(bundle);
                    }

                    @Override
                    public void onFailed(JSMasterErrorInfo errorInfo) {
                        callBack.onFailed(errorInfo);
                    }
                });
    }

    @Override
    public String getUsername() {
        return "demo_user";
    }

    @Override
    public String getPlatformVersion() {
        return "1.0";
    }

    @Override
    public boolean hadPlatformQuitUI() {
        return false;
    }

    @Override
    public String getChannelName() {
        return "demo";
    }

    @Override
    public String[] getConfigKeys() {
        // Key names looked up in sdk.properties for this channel; a key absent from the file comes
        // back as an empty string through ConfigUtil.loadConfig.
        return new String[]{"appid", "channelid"};
    }
}
