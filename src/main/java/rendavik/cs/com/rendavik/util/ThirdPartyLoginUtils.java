package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Intent;

import cs.wexin.sdk.QQLoginCallBack;
import cs.wexin.sdk.WXLoginCallBack;

/**
 * Every method here has an empty body, so calling any of them has no effect.
 */
public class ThirdPartyLoginUtils {
    // 第三方登录是否开放
    private static final boolean is_open_login = false;

    public static void QQLogin(Activity activity, QQLoginCallBack qqLoginCallBack) {
    }


    public static void qqLogout(Activity activity) {
    }


    public static void WXLogin(WXLoginCallBack wxLoginCallBack) {
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    public static void initSDK(Activity activity) {
    }
}
