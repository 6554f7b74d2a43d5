/*
 * Builds the parameter map for a channel pay request. The constructor copies user, role, amount,
 * zone and extra data from the developer pay info and turns the caller's map into a JSON string.
 * build() emits those values plus the URL-encoded JSON as extra_params. The values are captured
 * once, so later changes to the pay info, including through setMasterPayInfo, do not reach
 * build().
 */
package com.midevio.master.entity.pay;

import android.content.Context;

import com.midevio.master.utils.ConfigUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSMasterPayChannel implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 渠道
     */
    private String referer = "";
    /**
     * 游戏id
     */
    private String gameId = "";

    /**
     * 用户id
     */
    private String userName = "";
    /**
     * 支付金额
     */
    private String amount = "";

    private String gameServerId = "";
    /**
     * 游戏服务器
     */
    private String gameServerName = "";

    /**
     * 透传参数
     */
    private String extraData = "";
    /**
     * 角色id
     */
    private String roleId = "";
    /**
     * 角色
     */
    private String roleName = "";

    /* 上下文  */
    private transient Context context;
    /* json数据 */
    private String data;
    private String accessToken;
    private JSMasterCpPayInfo masterPayInfo;
    private Map<String, Object> map;

    public JSMasterPayChannel(Context context, String referer, String accessToken, JSMasterCpPayInfo masterPayInfo, Map<String, Object> map) {
        this.context = context;
        this.data = getJsonToken(map);
        this.masterPayInfo = masterPayInfo;
        this.referer = referer;
        gameId = ConfigUtil.getAppgameAppId(context);
        userName = masterPayInfo.getCpUserInfo().getUserName();
        amount = masterPayInfo.getAmount();
        gameServerId = masterPayInfo.getZoneId();
        gameServerName = masterPayInfo.getZoneName();
        extraData = masterPayInfo.getExtraData();
        this.accessToken = accessToken;
        roleId = masterPayInfo.getCpUserInfo().getRoleId();
        roleName = masterPayInfo.getCpUserInfo().getRoleName();
    }

    /**
     * Reads only the captured fields, so it also works on a deserialized copy whose transient
     * context is null.
     */
    public Map<String, Object> build() {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("channel_code", referer);
        maps.put("game_id", gameId);
        maps.put("user_id", userName);
        maps.put("amount", amount);
        maps.put("cp_server_id", gameServerId);
        maps.put("cp_server_name", gameServerName);
        maps.put("extra_info", extraData);
        maps.put("access_token", accessToken);
        maps.put("role_id", roleId);
        maps.put("role", roleName);
        try {
            // Encoded as UTF-8 form text, e.g. data {"a":1} becomes %7B%22a%22%3A1%7D; if the
            // encoding were unsupported, extra_params would be absent from the map.
            maps.put("extra_params", URLEncoder.encode(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return maps;
    }

    public JSMasterCpPayInfo getMasterPayInfo() {
        return masterPayInfo;
    }

    public void setMasterPayInfo(JSMasterCpPayInfo payInfo) {
        this.masterPayInfo = payInfo;
    }


    /**
     * Copies each entry into a flat JSONObject; map must be non-null. An entry that JSONObject.put
     * rejects, such as a non-finite double, is skipped, a null value leaves its key out, and an
     * empty map gives "{}".
     */
    private String getJsonToken(Map<String, Object> map) {

        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            try {
                jsonObject.put(key, map.get(key));
            } catch (JSONException e) {

            }
        }
        return jsonObject.toString();

    }

}
