/*
 * Decides whether the screen has a notch and how many pixels tall it is, choosing a vendor from
 * Build.BRAND and then asking that vendor's system API through reflection, a package-manager
 * feature flag, or a fixed size. isExistBang calls gainPhoneType, which stores the brand in the
 * static phoneType field. gainBangHeight only reads that field and returns 0 while it is empty, so
 * gainPhoneType or isExistBang must run before it. A reflection failure is logged and leaves the
 * default result of false or 0.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 获取刘海像素高度
 ***/

public class ScrnFitUtil {
    /* VIVO */
    private static final int VIVO_NOTCH = 0x00000020; // 是否有刘海屏
    /***
     * 手机类型
     */
    private static String phoneType = "";

    /**
     * 判断手机是否有刘海屏
     */
    public static boolean isExistBang(Context context) {
        //手机类型
        String phoneType = gainPhoneType();
        // Stays false for an unmatched brand, for HONOR, and whenever a reflective call throws.
        boolean isNotchScreen = false;//是否是刘海屏
        int type = -1;
        // String switch matching is exact and case-sensitive, so a brand reported as "Huawei" or
        // "Vivo" falls to default and gets no detection.
        switch (phoneType) {
            case "HUAWEI": {
                type = 0;
                break;
            }
            case "vivo": {
                type = 1;
                break;
            }
            case "OPPO": {
                type = 2;
                break;
            }
            case "HONOR": {
                type = 3;
                break;
            }
            default: {
                break;
            }
        }
        switch (type) {
            case 0: {
                try {
                    // The class is loaded through the app's class loader, so on other ROMs this
                    // throws ClassNotFoundException, which is caught below.
                    Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                    // The Class object is passed as the receiver, which reflection ignores when
                    // the method is static.
                    isNotchScreen = (boolean) get.invoke(HwNotchSizeUtil);
                    // 机型：CDY-AN20 有刘海，但是报无刘海
                    if (getSystemModel().equals("CDY-AN20")) {
                        // Runs only when the invoke succeeded, and overrides its answer for this
                        // one model.
                        isNotchScreen = false;
                    }
                } catch (ClassNotFoundException e) {
                    Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("Notch", "hasNotchAtHuawei Exception");
                }
                break;
            }
            case 1: {
                try {
                    Class<?> FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
                    Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                    // The constant is autoboxed and passed as the single int argument found on the
                    // line above.
                    isNotchScreen = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
                } catch (ClassNotFoundException e) {
                    Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("Notch", "hasNotchAtVivo Exception");
                }
                break;
            }
            case 2: {
                // OPPO is detected by a declared system feature instead of reflection, so no
                // exception handling is needed here.
                isNotchScreen = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                break;
            }
            case 3: {
                // HONOR is recognised but not queried, so isExistBang reports false for it even
                // though gainBangHeight does query HONOR devices.
                break;
            }
            default: {
                break;
            }
        }
        return isNotchScreen;
    }

    /**
     * 获取刘海的像素高度
     *
     * @return 刘海像素高度
     */
    public static int gainBangHeight(Context context) {

        //手机类型
        if (TextUtils.isEmpty(phoneType)) {
            // An empty field means gainPhoneType has not run yet in this process, so the height is
            // reported as 0 without checking the brand.
            return 0;
        }

        // Only index 1 is returned; starting at {0, 0} makes unmatched brands and failed calls
        // yield 0.
        int[] size = {0, 0};
        int type = -1;
        switch (phoneType) {
            case "HUAWEI": {
                type = 0;
                break;
            }
            case "vivo": {
                type = 1;
                break;
            }
            case "OPPO": {
                type = 2;
                break;
            }
            case "HONOR": {
                type = 3;
                break;
            }
            default: {
                break;
            }
        }
        switch (type) {
            case 0: {
                try {
                    Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                    // The vendor's array replaces size entirely, and its second element becomes
                    // the result.
                    size = (int[]) get.invoke(HwNotchSizeUtil);
                } catch (ClassNotFoundException e) {
                    Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("Notch", "getNotchSizeAtHuawei Exception");
                }
                break;
            }
            case 1: {
                // vivo uses a fixed 26 dp converted to pixels, so the result grows with screen
                // density.
                size[1] = DensityUtil.dip2px(context, 26);
                break;
            }
            case 2: {
                // OPPO uses a fixed 80 px with no density conversion, so it is the same on every
                // OPPO screen.
                size[1] = 80;
                break;
            }
            case 3: {
                try {
                    // HONOR reuses the Huawei reflection path, and its log lines carry the Huawei
                    // labels.
                    Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                    size = (int[]) get.invoke(HwNotchSizeUtil);
                } catch (ClassNotFoundException e) {
                    Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("Notch", "getNotchSizeAtHuawei Exception");
                }
                break;
            }
            default: {
                break;
            }
        }
        return size[1];
    }

    /***
     * 获取当前手机的品牌
     */
    public static String gainPhoneType() {
        // Side effect: caches the brand in the static field that gainBangHeight reads.
        phoneType = Build.BRAND;
        Log.e("tag", "brand:"+phoneType);
        return phoneType;
    }

    /***
     * 获取当前手机的机型
     */
    public static String getSystemModel() {
        Log.e("tag", "机型："+Build.MODEL);
        return Build.MODEL;
    }

}
