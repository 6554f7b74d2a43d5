/*
 * Gathers device details and an error message into one shared instance, then posts them as a log
 * record and ends the process. The first getInstance call builds that instance, reading model,
 * resolution, carrier, network, IMEI and OS version, and joining the message with any extra
 * values. Later calls return the same instance and its original content, whatever they pass.
 * commit sends the map from buildLogParams to the log URL and calls System.exit(0) on response,
 * cancel or exception.
 */
package rendavik.cs.com.rendavik.log;

import android.content.Context;
import android.util.Log;

import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.DevicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志消息
 */
public class CSMasterLogTrackInfo {


    public static final String KEY_METHOD_UNKNOWN_CRASH = "unknownCrash";
    private static CSMasterLogTrackInfo logTrackInfo;
    private String device_model;//手机型号
    private String device_imei;//设备编码
    private String device_resolution;//分辨率
    private String device_os;//系统版本
    private String device_carrier;//运营商
    private String device_network;//网络制式
    private String content;//内容

    private Context context;
    /**
     * Used only as the monitor when the instance is created.
     */
    private static Object[] objects = new Object[0];

    public static CSMasterLogTrackInfo getInstance(Context context, String keyMethod, String crashInfo, ArrayList<Object> strings) {

        // keyMethod is accepted but never stored. The context, message and values count only on
        // the first call.
        if (logTrackInfo == null) {
            synchronized (objects) {
                logTrackInfo = new CSMasterLogTrackInfo(context, keyMethod, crashInfo, strings);
            }
        }

        return logTrackInfo;
    }

    private CSMasterLogTrackInfo(Context context, String keyMethod, String error_msg, ArrayList<Object> strings) {
        this.context = context;
        //初始化参数
        this.device_model = DevicesUtil.getPhoneModel();
        this.device_resolution = DevicesUtil.getDisplay(context);
        this.device_carrier = DevicesUtil.getCarrierType(context);
        this.device_network = DevicesUtil.buildNetworkState(context);
        // Any exception while reading the IMEI is replaced by the placeholder "XXXX", so that step
        // alone cannot abort construction.
        try {
            this.device_imei = DevicesUtil.getIMEI(context);
        } catch (Exception e) {
            this.device_imei = "XXXX";
        }
        this.device_os = DevicesUtil.getSysVersion();
        this.content = buildErrMsg(error_msg, strings);
    }


    /**
     * With a null or empty list the message is returned as is. Otherwise each value's toString
     * follows a tab: "boom" with [1, "x"] gives "boom\t1\tx". A null element throws
     * NullPointerException.
     */
    private String buildErrMsg(String message, ArrayList<Object> errors) {
        String errMsg = "";
        if (errors == null || errors.size() == 0) {
            errMsg = message;
        } else {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(message);
            for (Object error : errors) {
                strBuilder.append("\t");
                strBuilder.append(error.toString());
            }
            errMsg = strBuilder.toString();
        }
        return errMsg;
    }

    /**
     * 创建请求参数
     *
     * @return
     */
    public Map<String, Object> buildLogParams() {
        // HashMap keeps no order, so the logged order may vary. gid comes from
        // ChannelUtil.loadConfig and referer from Constants.CHANNID, while platform is always "3".
        Map<String, Object> param = new HashMap<>();
        param.put("field#[gid]", ChannelUtil.loadConfig(context));
        param.put("name", "sdk_log");
        param.put("field#[referer]", Constants.CHANNID);
        param.put("field#[device_imei]", device_imei);
        param.put("field#[device_model]", device_model);
        param.put("field#[device_resolution]", device_resolution);
        param.put("field#[device_os]", device_os);
        param.put("field#[device_carrier]", device_carrier);
        param.put("field#[device_network]", device_network);
        param.put("field#[platform]", "3");
        param.put("field#[content]", content);
        param.put("return_json", "1");
        Log.e("tag","上传日志信息："+param.toString());
        return param;
    }

    /**
     * 提交日志到CS
     */
    public void commit() {
        try {
            // Every outcome, including a failure to start the request, ends the process with exit
            // code 0.
            CSHttpAsyTask.newInstance().doPost(context, Constants.URL_COMMIT_LOG, this.buildLogParams(), new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String t) {
                    System.exit(0);
                    Log.e("tag", "提交日志成功:" + t);
                }

                @Override
                public void onCancel() {
                    Log.e("tag", "提交日志失败");
                    System.exit(0);
                }
            });
        } catch (Exception e) {
            Log.e("tag", "请求日志提交接口报错" + e.toString());
            System.exit(0);
        }
    }
}
