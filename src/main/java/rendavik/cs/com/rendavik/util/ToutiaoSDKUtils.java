/*
 * Reports logins, registrations, purchases and lifecycle events to ByteDance AppLog and
 * GameReportHelper, but only when the today_is_switch entry in the asset file h5game.properties
 * reads exactly "true". Each call re-reads that file through getConfigInfo. initToutiao stores the
 * context in mContext, which setUserUniqueID, collectToutiaoRegister and collectToutiaoPay use, so
 * initToutiao must be called first. The OAID arrives later through an observer and is cached in
 * strOaid for getOaid.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;

import rendavik.cs.com.rendavik.beans.TodayConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ToutiaoSDKUtils {

    /**
     * Set only by initToutiao; the methods that take no Context parameter read it.
     */
    private static Context mContext;

    public static boolean switch_sdk = true;//true开启,false屏蔽

    private static String strOaid;

    private static IOaidObserver.Oaid iOaid;
    /**
     * Used as the channel when the caller passes null or an empty string.
     */
    private static final String defautChannel = "H5_9377";

    public static void initToutiao(Context context, String channel) {
        mContext = context;
        // A missing file or a missing today_is_switch key leaves the switch null, so the method
        // returns without setting up reporting.
        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())) {
            return;
        }

        // Only the exact lowercase "true" enables reporting; "TRUE" or "1" do not.
        if (getConfigInfo(mContext).getIs_switch().equals("true")) {
            Log.e("tag","初始化头条");
            if (TextUtils.isEmpty(channel)) {
                channel = defautChannel;
            }
            // Each getConfigInfo call opens and parses the properties file again, so init reads it
            // three times.
            InitConfig config = new InitConfig(getConfigInfo(mContext).getAppId(), channel);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            AppLog.init(context, config);

            // The OAID is delivered through this callback, not returned, so strOaid stays null
            // until it fires.
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(final Oaid oaid) {
                    Log.e("tag", "头条返回oaid:" + oaid.id);
                    iOaid = oaid;
                    strOaid = iOaid.id;
                }
            });
        }
    }

    public static void collectToutiaoLogin(Context context, String type) {
        if (TextUtils.isEmpty(getConfigInfo(context).getIs_switch())) {
            return;
        }

        if (getConfigInfo(context).getIs_switch().equals("true")) {
            Log.e("tag", "统计头条登录");
            GameReportHelper.onEventLogin(type, true);
        }
    }

    public static void setUserUniqueID(String unique_id) {
        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())) {
            return;
        }

        if (getConfigInfo(mContext).getIs_switch().equals("true")) {
            L.e("tag", "统计头条setUserUniqueID");
            AppLog.setUserUniqueID(unique_id);
        }
    }

    public static void collectToutiaoRegister(String type) {
        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())) {
            return;
        }

        if (getConfigInfo(mContext).getIs_switch().equals("true")) {
            Log.e("tag", "统计头条注册");
            GameReportHelper.onEventRegister(type, true);
        }
    }


    public static void toutiaoResume(Context context) {
        if (TextUtils.isEmpty(getConfigInfo(context).getIs_switch())) {
            return;
        }

        if (getConfigInfo(context).getIs_switch().equals("true")) {
            Log.e("tag", "头条onResume");
            AppLog.onResume(context);
        }
    }

    public static void toutiaoPause(Context context) {
        if (TextUtils.isEmpty(getConfigInfo(context).getIs_switch())) {
            return;
        }
        if (getConfigInfo(context).getIs_switch().equals("true")) {
            Log.e("tag", "头条onPause");
            AppLog.onPause(context);
        }
    }


    public static void collectToutiaoPay(boolean is_success, int amount) {
        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())) {
            return;
        }

        if (getConfigInfo(mContext).getIs_switch().equals("true")) {
            Log.e("tag", "头条支付人数统计");
            // Only the success flag and amount carry data; the item fields are null or 0, and the
            // is_success parameter is not passed on.
            GameReportHelper.onEventPurchase(null, null, null, 0, null, "\uffe5", true, amount);
        }
    }


    /**
     * 通过读取配置文件获取今日头条配置信息
     */
    public static TodayConfigInfo getConfigInfo(Context context) {
        // Always returned non-null; if the file cannot be read its fields are left unset.
        TodayConfigInfo todayConfigInfo = new TodayConfigInfo();
        Properties pps = new Properties();
        // try-with-resources closes the asset stream even when load throws.
        try (InputStream in = context.getAssets().open("h5game.properties")) {
            //加载配置文件
            pps.load(in);
            String appId = pps.getProperty("today_appId", "");
            String appKey = pps.getProperty("today_appKey", "");
            String appName = pps.getProperty("today_appName", "");
            // Unlike the other keys, this one has no default, so a missing key yields null, which
            // callers treat as disabled.
            String isSwitch = pps.getProperty("today_is_switch");
            todayConfigInfo.setAppId(appId);
            todayConfigInfo.setAppKey(appKey);
            todayConfigInfo.setAppName(appName);
            todayConfigInfo.setIs_switch(isSwitch);
        } catch (IOException e) {
            Log.e("tag", "找不到今日头条h5game.properties配置文件");
        }
        return todayConfigInfo;
    }

    public static String getOaid() {
        Log.e("tag", "获取oaid:" + strOaid);
        if (!TextUtils.isEmpty(strOaid)) {
            return strOaid;
        }
        // Returns the literal text "null", not a Java null, while no OAID has arrived.
        return "null";
    }
}
