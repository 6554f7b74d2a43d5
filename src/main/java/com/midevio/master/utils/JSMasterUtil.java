/*
 * Static helpers for a server-driven payment switch. getLoginInfo posts a config query and returns
 * a map that its response callback fills later from the entry matching this app's id. triggerWay
 * then reads that map, posts a second request for the user's payment totals, and either opens a
 * web payment activity or reports failure through the trigger callback. getLoginInfo's response
 * must have arrived before triggerWay is called, because triggerWay reports failure on an empty
 * map. The static isContrastTimeReturn flag is overwritten by every matching config response.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.callback.JSMasterTriggerCallBack;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterPayWay;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.widget.JSMasterWebviewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 工具类
 */

public class JSMasterUtil {
    /**
     * SUCCESS_CODE and FAIL_CODE are the values passed to JSMasterTriggerCallBack.onFinish by the
     * methods below.
     */
    private static final int SUCCESS_CODE = 1;
    private static final int FAIL_CODE = 2;
    private static final int CREATE_FAIL_CODE = -1;

    private static String orderid = "";
    private static boolean isContrastTimeReturn = false;

    /**
     * True only when called on the thread that owns the main Looper, i.e. the UI thread.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * String.valueOf turns a null argument into the text "null" before encoding, so every query
     * value becomes some string. UTF-8 is a charset every Java platform must support, so in
     * practice the catch branch returning the raw text does not run.
     */
    private static String encodeParam(Object value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * 设置用户名
     *
     * @param context 上下文对象
     * @param name    用户名
     */
    public static void setUserName(Context context, String name) {
        // Persists the name through the AppPreference singleton for this context.
        AppPreference.getInstance(context).setUserName(name);
    }

    public static void trigger(Context context, String channel, String userId, Long registerTime, int pay_times, JSMasterCpPayInfo masterCpPayInfo, JSMasterTriggerCallBack jsMasterTriggerCallBack) {
        // Whether or not the SWP config equals "1", the callback receives FAIL_CODE; no other
        // outcome is produced by this method.
        if(!"1".equals(ConfigUtil.getSWP(context))){
            jsMasterTriggerCallBack.onFinish(FAIL_CODE);
            return;
        }

        jsMasterTriggerCallBack.onFinish(FAIL_CODE);
    }

    public static void getInfo(Context context, String channel, JSMasterGotUserInfo masterGotUserInfo, JSMasterTriggerCallBack jsMasterTriggerCallBack) {
        // As in trigger, both the SWP check and the fall-through path report FAIL_CODE.
        if(!"1".equals(ConfigUtil.getSWP(context))){
            jsMasterTriggerCallBack.onFinish(FAIL_CODE);
            return;
        }

        jsMasterTriggerCallBack.onFinish(FAIL_CODE);
    }

    /**
     * 获取登陆时的配置（返回的 Map 在请求回调中异步填充）
     *
     * @param context
     * @param channel
     * @param registerTime
     */
    public static Map<String, Object> getLoginInfo(final Context context, String channel, final Long registerTime) {

        // The map is returned immediately and is filled only later, inside onResponse. It stays
        // empty if no entry matches, parsing fails or the request is cancelled, and triggerWay
        // treats an empty map as failure.
        final Map<String, Object> loginInfoMap = Collections.synchronizedMap(new HashMap<String, Object>());

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("do", "filter_data");
        map.put("name", "union_config");
        map.put("postfix", "union_config");
        // The request filters by the app id under map[title], and the response is matched again
        // against the same id in the loop below.
        map.put("map[title]", ConfigUtil.getAppgameAppId(context));
        map.put("cp", channel);
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_SWITCH_PAY, map, new JSMasterHttpCallBack() {


            @Override
            public void onResponse(String response) {
                try {
                    // The response must be a JSON array. The first object whose title equals the
                    // app id is used; if none matches, the method returns and leaves the map
                    // empty.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String gameId = object.getString("title");
                        if (gameId.equals(ConfigUtil.getAppgameAppId(context))) {
                            jsonObject = object;
                            break;
                        }
                    }
                    if (jsonObject == null) {
                        return;
                    }

                    String isSwitch = jsonObject.getString("url");
                    // The server fields carry the settings. url is the switch value compared with
                    // "click" later, thumb is the minimum accumulated amount, ext2 is the highest
                    // allowed version code, and ext3 is the required payment count.
                    int maxAmount = Integer.valueOf(jsonObject.getString("thumb"));
                    String zoneId = jsonObject.getString("title");
                    Long timestamp = Long.valueOf(jsonObject.getString("timestamp"));// 当前时间
                    String version = jsonObject.getString("ext2");
                    String setTimesText;
                    // An empty ext3 means no required payment count, so set_times becomes 0 and
                    // the later set_times > paytimes check never fails.
                    if (TextUtils.isEmpty(jsonObject.getString("ext3"))){
                        setTimesText = "0";
                    }else{
                        setTimesText = jsonObject.getString("ext3");
                    }

                    int set_times = Integer.valueOf(setTimesText);

                    // An empty ext1 means no registration-age limit. Otherwise the check passes
                    // only when the server timestamp minus registerTime is strictly greater than
                    // ext1. For example, timestamp 1000 and registerTime 400 give 600, which
                    // passes for ext1 500 and fails for ext1 600. Both times must use the same
                    // unit.
                    if (TextUtils.isEmpty(jsonObject.getString("ext1"))) {
                        isContrastTimeReturn = true;
                    } else {
                        Long contrastTime = Long.valueOf(jsonObject.getString("ext1"));
                        isContrastTimeReturn = (timestamp - registerTime) > contrastTime;
                    }
                    synchronized (loginInfoMap) { // a reader on another thread sees all keys or none
                        loginInfoMap.put("isSwitch", isSwitch);
                        loginInfoMap.put("maxAmount", maxAmount);
                        loginInfoMap.put("version", version);
                        loginInfoMap.put("isContrastTimeReturn", isContrastTimeReturn);
                        loginInfoMap.put("set_times", set_times);
                    }
                } catch (JSONException e) {
                    Log.e("tag", "解析错误");
                }
            }

            @Override
            public void onCancel() {
            }
        });

        return loginInfoMap;

    }


    /**
     * 开关
     *
     * @param context
     * @param userName
     * @param channel
     * @param masterCpPayInfo
     * @param jsMasterTriggerCallBack
     */
    public static void triggerWay(Map<String, Object> map, final Context context, final String userName, final String channel, int pay_times,
                           final JSMasterCpPayInfo masterCpPayInfo, final JSMasterTriggerCallBack jsMasterTriggerCallBack) {

        if (map.isEmpty()) { // getLoginInfo's request has not (yet) filled the map
            jsMasterTriggerCallBack.onFinish(FAIL_CODE);
            return;
        }
        // The casts assume the map came from getLoginInfo, which puts exactly these keys with
        // these types (String, Integer, Boolean, String, Integer).
        String isSwitch = (String) map.get("isSwitch");
        final int maxAmount = (int) map.get("maxAmount");
        final boolean timeCompare = (boolean) map.get("isContrastTimeReturn");
        final String version = (String) map.get("version");
        final Integer set_times = (Integer) map.get("set_times");

        // Only the switch value "click" leads to the payment-total request; any other value
        // reports FAIL_CODE straight away.
        if (isSwitch.equals("click")) {
            final JSMasterPayWay payInfoBuilder = new JSMasterPayWay(context, channel, masterCpPayInfo, null);
            // The payment-total request is built by JSMasterPayWay from the channel and CP pay
            // info, and its callback decides the final outcome.
            JSMasterAsyTask.newInstance().doPost(JSMasterHttp.getUrlPay(), payInfoBuilder.build(), new JSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int paytimes;
                        String status = json.getString("status");
                        // Only status "0" carries usable totals. checksum is parsed as the user's
                        // accumulated amount and times as the user's payment count.
                        if (status.equals("0")) {
                            String checksum = json.getString("checksum");
                            Float money = Float.valueOf(checksum);//用户累加的总金额
                            // A missing times field or a value of 0 both yield paytimes 0.
                            if(json.has("times")){
                                if(json.getString("times") == null || json.getInt("times") == 0){
                                    paytimes = 0;
                                }else{
                                    paytimes = json.getInt("times");
                                }
                            }else{
                                paytimes = 0;
                            }

                            // Passes when money is at least maxAmount and the registration-age
                            // check from getLoginInfo passed. With maxAmount 100, a checksum of
                            // 100.0 passes and 99.5 fails.
                            if((money > maxAmount || money == maxAmount) && timeCompare) {

                                // Passes when ext2 is empty or the installed version code is not
                                // above it. With ext2 "15", version code 15 passes and 16 reports
                                // FAIL_CODE.
                                if(TextUtils.isEmpty(version) || (DevicesUtil.getVersionCode(context) <= Integer.valueOf(version))) {
                                    // The user must have paid at least set_times times. With
                                    // set_times 3, paytimes 2 fails and paytimes 3 opens the web
                                    // page.
                                    if (set_times > paytimes) {
                                        jsMasterTriggerCallBack.onFinish(FAIL_CODE);
                                    } else {
                                        // Every variable query value is URL-encoded through
                                        // encodeParam, while union is fixed at 1.
                                        final String webUrl = "https://s.pay-portal.example/pay.php?" + "username="
                                                + encodeParam(userName) + "&amount=" + encodeParam(masterCpPayInfo.getAmount()) + "&gid=" + encodeParam(ConfigUtil.getAppgameAppId(context))
                                                + "&_server=" + encodeParam(masterCpPayInfo.getZoneId()) + "&union=" + "1" + "&extra_info=" + encodeParam(masterCpPayInfo.getExtraData())
                                                + "&cp=" + encodeParam(channel);
                                        // The web view activity receives the URL, a JSON copy of
                                        // the payment fields and the channel as extras.
                                        // SUCCESS_CODE is reported as soon as the activity is
                                        // started, not when the payment completes.
                                        Intent intent = new Intent(context, JSMasterWebviewActivity.class);
                                        JSONObject param = new JSONObject();
                                        param.put("userName", userName);
                                        param.put("amount", masterCpPayInfo.getAmount());
                                        param.put("zoneId", masterCpPayInfo.getZoneId());
                                        param.put("extra_info", masterCpPayInfo.getExtraData());
                                        intent.putExtra("url", webUrl);
                                        intent.putExtra("param", param.toString());
                                        intent.putExtra("channel", channel);
                                        context.startActivity(intent);
                                        jsMasterTriggerCallBack.onFinish(SUCCESS_CODE);
                                    }
                                }else{
                                    jsMasterTriggerCallBack.onFinish(FAIL_CODE);
                                }
                            }else{
                                jsMasterTriggerCallBack.onFinish(FAIL_CODE);
                            }

                        } else {
                            jsMasterTriggerCallBack.onFinish(FAIL_CODE);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON in the response is reported as FAIL_CODE, so the callback
                        // still fires exactly once.
                        jsMasterTriggerCallBack.onFinish(FAIL_CODE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    // A cancelled request also reports FAIL_CODE, so every path through triggerWay
                    // ends in a single onFinish call.
                    jsMasterTriggerCallBack.onFinish(FAIL_CODE);
                }
            });
        } else {
            jsMasterTriggerCallBack.onFinish(FAIL_CODE);
        }

    }
}
