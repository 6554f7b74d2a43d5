/*
 * Static pass-through that forwards QQ login and logout, WeChat login, SDK setup and activity
 * results to the single CSWXSDK instance. No method here reads is_open_login.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Intent;

import cs.wexin.sdk.CSWXSDK;
import cs.wexin.sdk.QQLoginCallBack;
import cs.wexin.sdk.WXLoginCallBack;

public class ThirdPartyLoginUtils {
    // 第三方登录是否开放
    private static final boolean is_open_login = false;

    public static void QQLogin(Activity activity, QQLoginCallBack qqLoginCallBack) {
        CSWXSDK.getIntance().QQLogin(activity, qqLoginCallBack);
    }


    public static void qqLogout(Activity activity) {
        CSWXSDK.getIntance().QQLogout(activity);
    }


    public static void WXLogin(WXLoginCallBack wxLoginCallBack) {
        CSWXSDK.getIntance().wxLogin(wxLoginCallBack);
    }


    /**
     * The host activity's request code, result code and data reach the SDK only through this call.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CSWXSDK.getIntance().onActivityResult(requestCode, resultCode, data);
    }


    public static void initSDK(Activity activity) {
        CSWXSDK.getIntance().initWXSDK(activity);
    }
}
