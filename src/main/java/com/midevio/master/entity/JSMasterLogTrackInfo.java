/*
 * Builds one log report from SDK state and device details and posts it to the log endpoint.
 * getInstance creates a fresh object on every call, filling all fields in the constructor, and
 * keeps the newest in a static field. buildLogParams turns the fields into the request map. commit
 * sends it as sdk_log and ends the process when the request either answers or is cancelled, while
 * commitmsg sends the same fields as yyb_log and leaves the process running.
 */
package com.midevio.master.entity;

import android.content.Context;
import android.util.Log;

import com.midevio.master.api.JSMasterBaseSDK;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.contacts.Constant;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JSMasterLogTrackInfo {
	// 初始化操作
	public static final String KEY_METHOD_INIT = "init";

	// 登陆操作
	public static final String KEY_METHOD_LOGIN = "login";

	// 支付操作
	public static final String KEY_METHOD_PAY = "pay";

	// 角色操作提交
	public static final String KEY_METHOD_SUBMIT = "submit";

	// 退出游戏
	public static final String KEY_METHOD_EXIT = "exit";

	public static final String KEY_METHOD_UNKNOWN_CRASH = "unknownCrash";

	private String username; // 用户名
	private String content; // 日志内容
	private String device_carrier; // 运营商 移动 电信 联通
	private String referer; // 渠道标识
	private String device_imei; // 设备标识
	private String device_model; // 手机型号(Android MAX)
	private String device_resolution; // 分辨率 720*1280
	private String device_os; // 操作系统版本号
	private String sdkver; // 客户端SDK接口版本号
	private String device_network; // 网络环境（wifi等）
	private String gameId; // 游戏id
	private String gid;
	private static JSMasterLogTrackInfo logTrackInfo;
	private static Object[] objects = new Object[0];
	private Context context;
	private String platform = "3";

	/**
	 * Reads channel name and username from the passed SDK object at this moment; later changes
	 * there do not reach this report.
	 */
	private JSMasterLogTrackInfo(Context context, JSMasterBaseSDK jsMasterBaseSDK,
			String methodName, String msg, ArrayList<Object> params) {
		this.context = context;
		referer = jsMasterBaseSDK.getChannelName();
		gameId = ConfigUtil.getAppgameAppId(context);
		username = jsMasterBaseSDK.getUsername();
		device_model = DevicesUtil.getPhoneModel();
		device_resolution = DevicesUtil.getDisplay(context);
		// Carrier codes other than 1 to 3 leave device_carrier null.
		switch (DevicesUtil.getCarrierType(context)) {
		case 1:
			device_carrier = "移动";
			break;
		case 2:
			device_carrier = "联通";
			break;
		case 3:
			device_carrier = "电信";
			break;
		default:
			break;
		}
		device_network = DevicesUtil.buildNetworkState(context);
		try {
			device_imei = DevicesUtil.getIMEI(context);
		} catch (Exception e) {
			// A failed IMEI read is reported as the literal XXXX rather than falling back to
			// another id.
			device_imei = "XXXX";
		}
		device_os = DevicesUtil.getSysVersion();
		content = buildErrMsg(msg, params);
	}

	/**
	 * Always builds a new report; the static field only remembers the most recent one.
	 */
	public static JSMasterLogTrackInfo getInstance(Context context,
			JSMasterBaseSDK jsMasterBaseSDK, String methodName, String msg,
			ArrayList<Object> params) {
		logTrackInfo =new JSMasterLogTrackInfo(
				context, jsMasterBaseSDK, methodName, msg, params);
		return logTrackInfo;
	}

	/**
	 * 生成错误信息
	 * 
	 * @param msg
	 * @param params
	 * @return
	 */
	private String buildErrMsg(String msg, ArrayList<Object> params) {
		// Null or empty params leave msg as given; otherwise each item is appended after a tab, so
		// msg "pay" with params [5, "ok"] becomes "pay\t5\tok".
		if (params != null&&params.size()!=0) {
			StringBuilder sb = new StringBuilder();
			sb.append(msg);
			for (Object object : params) {
				sb.append("\t");
				sb.append(object.toString());
			}
			msg = sb.toString();
		}
		return msg;
	}

	/**
	 * A new map is built on each call, so callers may change it without affecting later builds.
	 */
	public Map<String, Object> buildLogParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("content", content);
		params.put("device_carrier", device_carrier);
		params.put("referer", referer);
		params.put("name", "sdk_log");
		// platform is written as the literal 3, not read from the platform field.
		params.put("platform", "3");
		params.put("device_imei", device_imei);
		params.put("device_model", device_model);
		params.put("device_resolution", device_resolution);
		params.put("device_os", device_os);
		params.put("device_network", device_network);
		params.put("sdkver", Constant.SDK_VERSION);
		params.put("game_id", gameId);
		Log.e("tag","上传日志信息："+params.toString());
		return params;
	}

	/**
	 * 提交日志信息
	 */
	public void commit() {
		// Only errors thrown while starting the request are caught and logged; in that case the
		// process keeps running.
		try {
			JSMasterAsyTask.newInstance().doPost(
					JSMasterHttp.URL_COMMIT_LOG,
					buildLogParams(), new JSMasterHttpCallBack() {
						@Override
						public void onResponse(String res) {
							// Ends the process as soon as the log post returns, whatever the
							// response holds.
							System.exit(0);
							Log.e("tag","提交日志成功:"+res);
						}

						@Override
						public void onCancel() {
							// A cancelled post also ends the process, so once commit starts a
							// request the process ends on either outcome.
							System.exit(0);
							Log.e("tag","提交日志失败");
						}
					});
		} catch (Exception e) {
			Log.e("tag","请求日志提交接口报错"+e.toString());
		}
	}
	public void commitmsg() {
		try {
			Map<String,Object> params=buildLogParams();
			// Overwrites only this copy's name; buildLogParams still returns sdk_log for commit.
			params.put("name","yyb_log");
			JSMasterAsyTask.newInstance().doPost(
					JSMasterHttp.URL_COMMIT_LOG,
					params, new JSMasterHttpCallBack() {
						@Override
						public void onResponse(String res) {
							Log.e("tag","提交日志成功:"+res);
						}

						@Override
						public void onCancel() {
							Log.e("tag","提交日志失败");
						}
					});
		} catch (Exception e) {
			Log.e("tag","请求日志提交接口报错"+e.toString());
		}
	}
	

}
