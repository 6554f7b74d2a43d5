/*
 * Performs app-wide setup when the process starts. It suppresses the hidden-API warning dialog,
 * starts Baidu reporting with the channel id, initialises JLibrary and finally registers the crash
 * handler. Because the handler is registered last, an exception thrown by the earlier steps does
 * not go through it. JLibrary failures are only printed.
 */
package rendavik.cs.com.rendavik.log;

import android.app.Application;

import com.bun.miitmdid.core.JLibrary;

import rendavik.cs.com.rendavik.util.BaiduDataUtils;
import rendavik.cs.com.rendavik.util.ChannelUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // 关闭Android P隐藏API警告弹窗
        closeAndroidPDialog();
        //百度sdk
        BaiduDataUtils.initBaiduSdk(this,ChannelUtil.getChannelId(this));
        //获取oaid
        try {
            JLibrary.InitEntry(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        //注册未知异常处理
        CrashHandler.getInstance().init(this);

    }


    /**
     * 通过反射关闭Android P上的隐藏API警告,
     * 以免APP运行时弹出"检测到您所安装的应用可能未经授权使用隐藏API"
     */
    private static void closeAndroidPDialog() {
        // Each reflective block has its own catch, so a failure in the first still lets the second
        // run.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver; the flag is then set on
            // the returned instance.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
