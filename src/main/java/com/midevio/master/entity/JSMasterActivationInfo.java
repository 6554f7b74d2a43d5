/*
 * Gathers device, network and game identifiers once at construction, signs them with an MD5 over a
 * fixed key and selected fields, and turns them into the request map for a device_data call. The
 * sign and timestamp computed by the constructor are reused unchanged by every later buildParams
 * call, so a long-lived instance keeps sending its first signTime. Only the OAID is read fresh on
 * each build.
 */
package com.midevio.master.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活信息
 */

public class JSMasterActivationInfo {
    /**
     * Prepended to the fields in buildSign, so changing it changes every sign.
     */
    private final String key = "YOUR_SIGN_KEY";
    private String channelId; // 渠道标识
    private String gameId; // 游戏Id
    private String deviceId; // 设备标识
    /**
     * Sent as the platform field; the log tracker sends the same literal.
     */
    private String platform = "3"; // 强制为3
    private String device; // 手机型号(Android MAX)
    private String carrierType; // 运营商类型(4)
    private String netWorkState; //网络状态 3g.
    private String osVersion; // 操作系统版本号
    private String signTime; //签名时间
    private String sign; //签名
    private String device_brand;
    private String deviceDisplay;
    private Context context;
    /**
     * 初始化激活信息
     */
    public JSMasterActivationInfo(Context context, String channelName) {
        gameId = ConfigUtil.getAppgameAppId(context);
        this.context=context;
        channelId = ConfigUtil.getChannelId(context);
        device = DevicesUtil.getPhoneModel();
        device_brand=DevicesUtil.getBrand();
        deviceDisplay=DevicesUtil.getDisplay(context);
        // Codes 1 to 3 map to carrier names; any other value leaves carrierType null, so
        // device_carrier goes out as null.
        switch (DevicesUtil.getCarrierType(context)) {
            case 1:
                carrierType = "移动";
                break;
            case 2:
                carrierType = "联通";
                break;
            case 3:
                carrierType = "电信";
                break;
            default:
                break;
        }
        netWorkState= DevicesUtil.buildNetworkState(context);
        // IMEI is preferred; an empty result or any exception falls back to
        // JSUniqueIDUtil.getUniqueId.
        try {
            deviceId = DevicesUtil.getIMEI(context);
            if(TextUtils.isEmpty(deviceId))
                deviceId=JSUniqueIDUtil.getUniqueId(context);
        }catch (Exception e) {
            deviceId=JSUniqueIDUtil.getUniqueId(context);
        }
        osVersion = DevicesUtil.getSysVersion();
        // Keeps the first 10 digits of the 13-digit millisecond clock, which is whole seconds; it
        // is sent as time and is part of the sign.
        signTime = (System.currentTimeMillis() + "").substring(0,10);
        // Must come last, after gameId, deviceId, channelId and signTime are set, since buildSign
        // reads all four.
        sign=buildSign();
    }

    public Map<String, Object> buildParams(boolean isOpenLogin) {
        Map<String,Object> params=new HashMap<>();
        params.put("game",gameId);
        params.put("device_model",device);
        params.put("sign",sign);
        params.put("do","device_data");
        params.put("device_carrier",carrierType);
        params.put("device_os",osVersion);
        params.put("platform",platform);
        params.put("device_imei",deviceId);
        // Read at build time rather than in the constructor, so it can differ between two builds
        // of the same instance.
        params.put("device_oaid",DevicesUtil.getOaid());
        params.put("device_brand",device_brand);
        params.put("device_resolution",deviceDisplay);
        params.put("time",signTime);
        params.put("device_network",netWorkState);
        params.put("union","1");
        params.put("referer",channelId);
        params.put("ad_param","");
        // islogin is added only when requested; otherwise the key is absent rather than set to 0.
        if (isOpenLogin)
        params.put("islogin","1");
        return params;
    }

    /**
     * MD5 over key, gameId, deviceId, channelId and signTime joined with no separator, in that
     * order, so any change to order or fields changes the sign.
     */
    private String buildSign() {
        Log.e("tag","签名：gameId="+gameId+",deviceId="+deviceId+",channelId="+channelId+",signTime="+signTime);
        return MD5.getMD5(key+gameId+deviceId+channelId+signTime);
    }
}
