/*
 * Wraps the Baidu action SDK behind the static OPEN switch. initBaiduSdk reads the app id and
 * secret key from the h5game.properties asset and turns reporting on only when both are non-empty
 * and not "None". Each other method does nothing while OPEN is false. The event methods send fixed
 * action names, onBaiduSdkPay adds the amount in fen, and permission results are forwarded only
 * when they include READ_PHONE_STATE.
 */
package rendavik.cs.com.rendavik.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;

import rendavik.cs.com.rendavik.beans.BaiduConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public class BaiduDataUtils {

    /**
     * 百度配置开关
     */
    public static boolean OPEN = false;


    /**
     * 初始化百度统计
     * @param context
     */
    public static void initBaiduSdk(Context context,String id){
        // The asset is read twice, once per value, and the id parameter is not used here.
        String appId=getConfigInfo(context).getAppId();
        String key=getConfigInfo(context).getSecretKey();
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(key) || appId.equals("None") || key.equals("None")){
            Log.e("stat","baidu init  null");
            OPEN=false;
        }else{
            Log.e("stat","baidu init not null");
            OPEN=true;
            BaiduAction.setPrintLog(true);
            BaiduAction.enableClip(false);//数据剪贴版功能的开关
            // Long.parseLong throws NumberFormatException for a non-numeric app id. That exception
            // is not caught here, and OPEN is already true at that point.
            BaiduAction.init(context, Long.parseLong(appId),key);
        }
    }

    /**
     * 上报oaid
     */
    public static void setOaid(String oaid){
       // Before a successful initBaiduSdk the oaid is dropped, not kept for later.
       if(OPEN){
           Log.e("stat","baidu setOaid");
           BaiduAction.setOaid(oaid);
       }
    }

    /**
     * 动态权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(Context context,int requestCode, String[] permissions, int[] grantResults){
        if (OPEN){
            Log.e("stat","baidu onRequestPermissionsResult");
            // The full arrays are forwarded once if any entry is READ_PHONE_STATE, and the loop
            // stops at the first match. Results without that permission never reach the SDK.
            for (int i = 0; i < permissions.length; i++) {
                String per = permissions[i];
              if(per.equals(Manifest.permission.READ_PHONE_STATE)){
                  BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                  return;
              }
            }
        }
    }



    /**
     * 注册上报
     */
    public static void onBaiduSdkRegister(){
        if(OPEN) {
            Log.e("stat","baidu onBaiduSdkRegister");
            BaiduAction.logAction("REGISTER");
        }
    }

    /**
     * 用户同意隐私
     */
    public static void privacyAgree(){
        if(OPEN) {
            Log.e("stat","baidu privacyAgree");
           // 1代表用户已经同意隐私授权,其它非1整数代表用户还未同意隐私授权
            BaiduAction.setPrivacyStatus(1);
        }
    }

    /**
     * 登录上报
     */
    public static void onBaiduSdkLogin(){
        if(OPEN) {
            Log.e("stat","baidu onBaiduSdkLogin");
            BaiduAction.logAction("LOGIN");//登录埋点
        }
    }


    /**
     * 用户创建角色
     */
    public static void onBaiduSdkCreateRole(){
        if(OPEN) {
            Log.e("stat","baidu onBaiduSdkCreateRole");
            BaiduAction.logAction("CREATE_ROLE");//创建角色
        }
    }

    /**
     * 用户升级
     */
    public static void onBaiduSdkUpGrade(){
        if(OPEN) {
            Log.e("stat","baidu onBaiduSdkUpGrade");
            BaiduAction.logAction("UPGRADE");//升级
        }
    }

    /**
     * 用户付费上报
     * @param payMoney 交易金额（元），上报时换算为以分为单位的整数
     */
    public static void onBaiduSdkPay(String payMoney) {
        if(OPEN) {
            Log.e("stat","baidu onBaiduSdkPay");
            try {
                JSONObject params = new JSONObject();
                // Yuan become fen by multiplying by 100 and truncating to int, so "6.5" gives 650.
                // A non-numeric or null string lands in the catch and nothing is sent.
                params.put("purchase_money",(int)(Double.parseDouble(payMoney)*100));//purchase_money 表示金额，以分做单位
                BaiduAction.logAction("PURCHASE",params);//付款
            }catch (Exception e){
                Log.e("stat","百度支付上报出错");
            }
        }
    }

    /**
     * 获取AppId和SecretKey信息
     * @param context
     * @return
     */
    public static BaiduConfigInfo getConfigInfo(Context context){
        BaiduConfigInfo baiduConfigInfo=new BaiduConfigInfo();
        Properties properties=new Properties();
        try (InputStream inputStream=context.getAssets().open("h5game.properties")) {
            // A missing file leaves both fields empty, which initBaiduSdk treats as disabled.
            properties.load(inputStream);
            // Keys absent from the file default to "", which initBaiduSdk treats the same as
            // "None", leaving reporting off.
            baiduConfigInfo.setAppId(properties.getProperty("baidu_appid",""));
            baiduConfigInfo.setSecretKey(properties.getProperty("baidu_secret_key",""));
            Log.e("stat",baiduConfigInfo.toString());
        } catch (IOException e) {
            Log.e("tag","找不到百度h5game.properties配置文件");
        }
        return baiduConfigInfo;
    }

}
