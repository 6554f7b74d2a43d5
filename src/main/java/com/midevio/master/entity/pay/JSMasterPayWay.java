/*
 * Builds the flat parameter map for a pay-way request from the developer pay info. The constructor
 * copies the user name, amount, zone and extra data once, and build() writes them out together
 * with the channel and game id.
 */
package com.midevio.master.entity.pay;

import android.content.Context;

import com.midevio.master.utils.ConfigUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JSMasterPayWay implements Serializable {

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
     * 透传参数
     */
    private String extraData = "";

    private String money;

    /* 上下文  */
    private Context context;

    private JSMasterCpPayInfo masterPayInfo;
    private Map<String, Object> map;

    public JSMasterPayWay(Context context, String referer, JSMasterCpPayInfo masterPayInfo, Map<String, Object> map) {
        this.context = context;
        this.map = map;
        this.masterPayInfo = masterPayInfo;
        this.referer = referer;
        gameId = ConfigUtil.getAppgameAppId(context);
        userName = masterPayInfo.getCpUserInfo().getUserName();
        amount = masterPayInfo.getAmount();
        gameServerId = masterPayInfo.getZoneId();
        extraData = masterPayInfo.getExtraData();
        // money reads the same getter as amount, so checksum equals amount: an amount of "6" is
        // sent as amount=6 and checksum=6.
        money = masterPayInfo.getAmount();
    }

    public Map<String, Object> build() {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("cp", referer);
        maps.put("game_id", gameId);
        maps.put("username", userName);
        maps.put("amount", amount);
        maps.put("_server", gameServerId);
        maps.put("extra_info", extraData);
        maps.put("checksum", money);
        return maps;
    }

    public JSMasterCpPayInfo getMasterPayInfo() {
        return masterPayInfo;
    }

    /**
     * Replaces only the stored reference; the values that build() sends were copied in the
     * constructor and stay unchanged.
     */
    public void setMasterPayInfo(JSMasterCpPayInfo payInfo) {
        this.masterPayInfo = payInfo;
    }
}
