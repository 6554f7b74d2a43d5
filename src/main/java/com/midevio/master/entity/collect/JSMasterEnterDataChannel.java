/*
 * Collects an enter_data report for a signed-in sub user. The constructor takes a snapshot of the
 * zone and user name, the game and channel ids from config, and the device details, and build()
 * turns that snapshot into a request parameter map. The sign in that map is an MD5 over the key,
 * game id, device id, channel id and timestamp captured at construction, so repeated build() calls
 * yield the same sign.
 */
package com.midevio.master.entity.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.MD5;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JSMasterEnterDataChannel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Placed at the front of the signed string in buildSign(), so changing it changes every sign.
     */
    private final String key = "YOUR_SIGN_KEY";
    private Context mContext;
    /**
     * 服务器ID
     */
    private String zoneId;
    /**
     * 来源渠道
     */
    private String referer;
    /**
     * 游戏id
     */
    private String gameId;
    /**
     * 提交数据时间
     */
    private String time;
    /**
     * 用户id
     */
    private String userName;
    /**
     * 手机IMEI
     */
    private String imei;
    /**
     * 系统版本
     */
    private String os;
    /**
     * 网络情况
     */
    private String network;
    /**
     * 手机型号
     */
    private String model;
    /**
     * 分辨率
     */
    private String deviceDisplay;
    /**
     * 手机制式
     */
    private String carrierType;

    public JSMasterEnterDataChannel(Context context, JSMasterPlatformSubUserInfo masterPlatformSubUserInfo) {
        mContext = context;
        zoneId = masterPlatformSubUserInfo.getZoneId();
        userName = masterPlatformSubUserInfo.getUserName();
        gameId = ConfigUtil.getAppgameAppId(context);
        // The unique id is used both when the IMEI lookup returns null or "" and when it throws.
        try {
            imei = DevicesUtil.getIMEI(context);
            if (TextUtils.isEmpty(imei)) {
                imei = JSUniqueIDUtil.getUniqueId(context);
            }
        } catch (Exception e) {
            imei = JSUniqueIDUtil.getUniqueId(context);
        }
        os = DevicesUtil.getSysVersion();
        network = DevicesUtil.buildNetworkState(context);
        model = DevicesUtil.getPhoneModel();
        deviceDisplay = DevicesUtil.getDisplay(context);
        // Only codes 1, 2 and 3 set a name; any other code leaves carrierType null, and
        // device_carrier is then put into the map as null.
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
        }
        // These are the first ten digits of the millisecond clock, which is whole seconds:
        // 1700000000123 becomes "1700000000". substring throws if the millisecond value has fewer
        // than ten digits.
        time = (System.currentTimeMillis() + "").substring(0, 10);
        referer = ConfigUtil.getChannelId(context);
    }

    /**
     * 参数封装
     */
    public Map<String, Object> build() {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("do", "enter_data");
        maps.put("username", userName);
        maps.put("user_id", userName);
        maps.put("time", time);
        // The log line below calls buildSign() again; both calls hash the same unchanged fields,
        // so the logged sign matches the sent one.
        maps.put("sign", buildSign());
        Log.e("tag", "活跃数据签名：" + buildSign());
        maps.put("game", gameId);
        maps.put("_server", zoneId);
        maps.put("platform", "3");
        maps.put("ad_param", "");
        maps.put("device_resolution", deviceDisplay);
        maps.put("device_carrier", carrierType);
        maps.put("device_imei", imei);
        maps.put("device_oaid", DevicesUtil.getOaid());
        maps.put("device_os", os);
        maps.put("device_network", network);
        maps.put("device_model", model);
        // Reads the channel id again instead of using referer, while the sign uses the referer
        // value captured at construction.
        maps.put("referer", ConfigUtil.getChannelId(mContext));
        return maps;
    }

    /**
     * sign签名
     */
    private String buildSign() {
        Log.e("libMaster", "签名：gameId=" + gameId + ",deviceId=" + imei + ",channelId=" + referer + ",signTime=" + time);
        // Fields are joined with no separator, e.g. key + "g1" + "i9" + "c2" + "1700000000"; a
        // null field enters the hash as the text "null".
        return MD5.getMD5(key + gameId + imei + referer + time);
    }
}
