/*
 * Defines two contracts. CSMasterPlatformAPI covers setup, update check, login, payment, role and
 * online-time reporting, quit, teardown and Activity lifecycle forwarding. MasterCSAPI takes
 * channel login data or pay info and reports the resulting user or order info through a
 * JSMasterCallBack. JSMasterBaseSDK implements both.
 */
package com.midevio.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.callback.JSMasterUpdateCallback;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterConfig;
import com.midevio.master.entity.member.JSMasterMemberInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;

import java.util.Map;

public interface JSMasterApi {

    /**
     * Results come back through callback parameters; only hadUserCenter and onGetMemberInfo return
     * a value directly.
     */
    interface CSMasterPlatformAPI {

        /*
            初始化
             */
        void initApplication(Context context, JSMasterConfig config);
	
        /*
            初始化Activity
             */
        void initGameActivity(Activity activity);

        /*
            检测升级
             */
        void onCheckUpdate(Activity activity, JSMasterUpdateCallback callback);

        /*
            登陆接口
             */
        void login(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack);

        /**
         * Takes a login-style callback; the base implementation only logs and keeps no reference
         * to it.
         */
        void setFloatViewSwitchAccountListener(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack);

        /**
         * Reports the logout result as a String through callBack; the base implementation answers
         * success at once.
         */
        void logout(Context context, JSMasterCallBack<String> callBack);

        /*
            游戏支付统一接口
             */
        void doPayBySDK(Context context, JSMasterCpPayInfo masterPayInfo, final JSMasterCallBack<Bundle> masterPayCallBack);

        /*
            渠道用户中心
             */
        void onUserCenter(JSMasterCallBack<String> callBack);

        /*
            是否有渠道用户中心
             */
        boolean hadUserCenter();

        /*
         * 渠道礼包码
         */
        public void submitGiftCode(final Context context, String code);

        /*
         * 提交角色信息的接口
         */
        void submitUserInfo(Context context, JSMasterGameAction gameAction, JSMasterPlatformSubUserInfo userInfo);

        /*
         * 统计子渠道在线时长
         */
        void submitUserOnlineTime(Context context, int onlineTime);

        /*
         * 统计子渠道在线时长
         */
        void submitUserOnlineTime(Context context, int onlineTime, int onlineHourTime);

        /**
         * May return null; the base implementation always does.
         */
        JSMasterMemberInfo onGetMemberInfo(Context context);

        /*
         * 退出游戏接口
         */
        void quit(final Context context, final JSMasterQuitCallBack quitCallBack);

        /*
         * 销毁SDK
         */
        void destroySDK(Context context);


        /*
         * 腾讯QQ对接点击QQ会员图标
         */
        void onGetQQMemberUI(String value);

        /***************************************************************************
        * 这些方法是用于实现Activity做代理的方法，由各渠道实现，统一的调用各渠道方法 *
        ****################************************************************/

        void onStart(Context context);
        /**
         * In JSMasterBaseSDK only onRequestPermissionsResult, onDestroy and onActivityResult in
         * this group do more than log.
         */
        void onPause(Context context);
        void onResume(Context context);
        void onRequestPermissionsResult(Activity activity ,int requestCode, String[] permissions, int[] results);
        void onStop(Context context);
        void onDestroy(Context context);
        void onRestart(Context context);
        void onNewIntent(Context context, Intent intent);
        void onWindowFocusChanged(boolean hasFocus);
        void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
        void onConfigurationChanged(Context context, Configuration newConfig);
        void onSaveInstanceState(Context context, Bundle outState);
        void onCreate(Context context);

        /**
         * Stores a capturer that returns a Bitmap on request; the base class keeps it in a field.
         */
        void setScreenCapturer(final JSScreenCapturer callback);
    }

    /**
     * Both methods need a network connection in the base implementation and report a fixed -100000
     * error through the callback when offline.
     */
    public interface MasterCSAPI {
        /**
         * platformExtrasData carries channel-specific login fields; in the base class a successful
         * result also saves platformId so getPlatformId returns it.
         */
        void onGotUserInfo(Context context,
                           String platformId,
                           Map<String, String> platformExtrasData,
                           final JSMasterCallBack<JSMasterGotUserInfo> loginCallBack);

        /**
         * In the base class this is the id saved by the last successful onGotUserInfo.
         */
        String getPlatformId(Context context);

        /**
         * cpTransData travels with the pay info into the order request; payOrderCallback receives
         * the order or an error.
         */
        void onGotOrderInfo(Context context,
                            String channelId,
                            String channelToken,
                            JSMasterCpPayInfo masterPayInfo,
                            Map<String, Object> cpTransData,
                            final JSMasterCallBack<JSMasterGotPayInfo> payOrderCallback);

    }



}
