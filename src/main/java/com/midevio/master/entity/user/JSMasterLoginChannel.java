/*
 * Gathers the data for a login through a given channel and turns it into the request parameter
 * map. The constructor does the work that needs a Context once: it stores the channel code,
 * serializes the caller's login parameters to a JSON string, and reads the game id and device
 * details. build() then lays these out under the request's key names, adding the OAID and the
 * configured channel id at call time. The Context is kept only for that configured channel id
 * lookup in build().
 */
package com.midevio.master.entity.user;

import android.content.Context;
import android.text.TextUtils;

import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多渠道登录时的登录信息
 */
public class JSMasterLoginChannel implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 渠道ID
     */
    private String referer;
    /**
     * 平台接口自身失效检验机制
     */
    private String session;
    /**
     * 执行登陆密码或令牌session
     */
    private String data;
    /**
     * 渠道自定义字段
     */
    private String referer_param;
    /**
     * 渠道UUID
     */
    private String uuid;
    /**
     * 渠道自定义字段
     */
    private String ad_param;
    private final String platform = "3";

    /**
     * 设备imei号
     */
    private String imei;
    /**
     * 设备类型
     */
    private String os;
    /**
     * 设备网络类型
     */
    private String network;
    /**
     * 设备型号
     */
    private String model;
    /**
     * 游戏标识号
     */
    private String gameId;

    private Context mContext;

    /**
     * If reading the IMEI gives an empty value or throws, the id from JSUniqueIDUtil is used
     * instead, so imei is filled either way.
     */
    public JSMasterLoginChannel(Context context, String cp, Map<String, String> params) {
        this.mContext = context;
        this.referer = cp;
        this.data = getJsonToken(params);
        this.gameId = ConfigUtil.getAppgameAppId(context);

        try {
            imei = DevicesUtil.getIMEI(context);
            if (TextUtils.isEmpty(imei)) {
                imei = JSUniqueIDUtil.getUniqueId(context);
            }
        }
        catch (Exception e) {
            imei = JSUniqueIDUtil.getUniqueId(context);
        }

        this.os = DevicesUtil.getSysVersion();
        this.network = DevicesUtil.buildNetworkState(context);
        this.model = DevicesUtil.getPhoneModel();

        LogUtil.e("cp:" + this.referer);
        LogUtil.e("gameId:" + this.gameId);

    }

    public Map<String, Object> build() {
        // This local map shadows the data field, which is why the login JSON is read as this.data
        // below.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("channel_code", referer);
        try {
            // The JSON login data is URL-encoded here; if the encoding call throws, login_data is
            // left out of the map.
            data.put("login_data", URLEncoder.encode(this.data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        data.put("game_id", this.gameId);
        data.put("referer_param", "");
        data.put("uuid", "");
        data.put("ad_param", "");

        data.put("device_imei", this.imei);
        data.put("device_oaid", DevicesUtil.getOaid());
        data.put("device_os", this.os);
        data.put("device_network", this.network);
        data.put("device_model", this.model);
        data.put("referer", ConfigUtil.getChannelId(mContext));

        // For the vivo channel only, a non-empty ad_channel value inside the login JSON replaces
        // the configured channel id under referer; for example, login params {"ad_channel":"a1"}
        // send referer a1. If the JSON has no ad_channel key, getString throws and the configured
        // id is put back.
        if (!TextUtils.isEmpty(this.referer) && this.referer.equals("vivo")) {
            try {
                JSONObject json = new JSONObject(this.data);
                String ad_channel = json.getString("ad_channel");
                if (!TextUtils.isEmpty(ad_channel)) {
                    data.put("referer", ad_channel);
                }
            }
            catch(Exception e){
                data.put("referer", ConfigUtil.getChannelId(mContext));
            }
        }

        data.put("platform", platform);

        data.put("session", "1");

        return data;
    }

    /**
     * 将map整理组合成json字符串，便于传递到服务器
     */
    private String getJsonToken(Map<String, String> data) {
        // Copies each entry of the login parameter map into a JSON object. Any entry that put
        // rejects is skipped silently, and a null map fails at keySet().
        JSONObject json = new JSONObject();

        Set<String> key = data.keySet();

        for (Iterator<String> i = key.iterator(); i.hasNext(); ) {
            String tempKey = i.next().toString();
            try {
                json.put(tempKey, data.get(tempKey));
            } catch (JSONException e) {
            }
        }

        return json.toString();
    }

}
