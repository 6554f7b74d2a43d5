/*
 * Requests a payment order from the server for a chosen pay channel and hands the parsed order to
 * a caller callback. doRequest builds the request parameters from the channel and passes them to
 * pay, which checks the network, shows a progress dialog and posts to the pay URL through a
 * JSMasterAsyTask kept in a field so doCancel can stop it. The response is read as JSON, and a
 * code of "1" fills a JSMasterGotPayInfo and reports success while any other code reports failure
 * with a toast. Two helpers compare a stored login time plus a token lifetime against the current
 * time in seconds.
 */
package com.midevio.master.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.contacts.JSMasterError;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.pay.JSMasterPayChannel;
import com.midevio.master.utils.AppPreference;
import com.midevio.master.utils.DialogUtil;
import com.midevio.master.utils.LogUtil;
import com.midevio.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 *
 */
public class JSMasterGotPayOrderTask {

	private static final String TAG = "task";

	/**
	 * Factory for a task with only a context, so platform and msg stay null.
	 */
	public static JSMasterGotPayOrderTask newInstance(Context context) {
		return new JSMasterGotPayOrderTask(context);
	}
	/**
	 * Factory that stores method as platform along with msg.
	 */
	public static JSMasterGotPayOrderTask newInstance(Context context, String method, String msg) {
		return new JSMasterGotPayOrderTask(context,method,msg);
	}

	private String platform;
	private String msg;
    /**
     * Order id from the latest successful response, overwritten on each success.
     */
    private String orderId;

	/**
	 * Replaced on each pay call and dismissed when the response or a cancel arrives.
	 */
	private ProgressDialog progressDialog;

	/** 请求任务 */
	private JSMasterAsyTask task;

	/**
	 * channel must be non-null since build is called on it directly, while callBack may be null.
	 */
	public void doRequest(JSMasterPayChannel channel, final JSMasterCallBack<JSMasterGotPayInfo> callBack) {
		Map<String, Object> parameter = channel.build();
        LogUtil.i("准备生成订单号");
		pay(parameter, callBack);
	}

	/**
	 * Returns false when no request has been started, otherwise whatever cancel on the latest task
	 * reports.
	 */
	public boolean doCancel() {
		if (task != null) {
			return task.cancel(true);
		}
		return false;
	}

	private Context context;

	private JSMasterGotPayOrderTask(Context context) {
		this.context = context;
	}

	private JSMasterGotPayOrderTask(Context context, String method, String msg) {
		this.context = context;
		this.platform = method;
		this.msg = msg;
	}

	/**
	 * A new task replaces any earlier one, so doCancel only reaches the latest request. With no
	 * network a toast is shown and the callback gets a network failure.
	 */
	private void pay(Map<String, Object> parameter, final JSMasterCallBack<JSMasterGotPayInfo> callBack) {
		task = JSMasterAsyTask.newInstance();

		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
			if (callBack != null) {
				callBack.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
			}
		} else {
			// Any dismissal that fires this listener calls doCancel, so closing the dialog stops
			// the latest task.
			progressDialog = DialogUtil.showProgress(context, "正在生成订单..", new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					doCancel();
				}
			});


			Log.e("tag","支付参数："+parameter.toString());
			task.doPost(JSMasterHttp.getUrlPay(), parameter, new JSMasterHttpCallBack() {
				@Override
				public void onResponse(String response) {
					DialogUtil.dismiss(progressDialog);
					// With a null callBack the response is not parsed at all and only the dialog
					// is dismissed.
					if (callBack != null) {
						JSMasterGotPayInfo gotPayInfo = new JSMasterGotPayInfo();
						try {
							JSONObject json = new JSONObject(response);
							Log.e("tag","json:"+json);
							// Success is only the code string "1", and any other code, for example
							// "0", goes to the failure branch with the server's msg.
							if (json.getString("code").equals("1")) {
								orderId = json.getJSONObject("data").getString("order_id");
								gotPayInfo.setOrderId(orderId);
								gotPayInfo.setAmount(json.getJSONObject("data").getString("money"));
								// ext, extra and notify_url are optional, and a missing key leaves
								// that field unset on gotPayInfo rather than set to an empty
								// string.
								if (json.getJSONObject("data").has("ext")) {
									if (json.getJSONObject("data").get("ext") != null){
										gotPayInfo.setExt(json.getJSONObject("data").getString("ext"));
									}else {
										gotPayInfo.setExt("");
									}
								}
								if (json.getJSONObject("data").has("extra")) {
									if (json.getJSONObject("data").get("extra") != null){
										gotPayInfo.setExtra(json.getJSONObject("data").getString("extra"));
									}else {
										gotPayInfo.setExtra("");
									}
								}
								if (json.getJSONObject("data").has("notify_url")) {
									if (json.getJSONObject("data").get("notify_url") != null){
										gotPayInfo.setNotify_url(json.getJSONObject("data").getString("notify_url"));
									}else {
										gotPayInfo.setNotify_url("");
									}
								}
								callBack.onSuccess(gotPayInfo);
							} else {
								// If the response lacks msg, getString throws here and the catch
								// reports a JSON parse error instead.
								toast("生成订单失败:" + json.getString("msg"));
								callBack.onFailed(new JSMasterErrorInfo(JSMasterError.CODE_GET_ORDER_FAILED, json.getString("msg")));
							}
						} catch (JSONException e) {
							toast("生成订单失败");
							callBack.onFailed(new JSMasterErrorInfo(JSMasterError.CODE_JSON_PARES_ERROR, JSMasterError.MSG_JSON_PARSE_ERROR));
						}
					}
				}

				@Override
				public void onCancel() {
					DialogUtil.dismiss(progressDialog);
					if (callBack != null) {
						callBack.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
					}
				}
			});
		}
	}
	//获取授权token有效期
	private boolean isTokenValid() {
		AppPreference app = AppPreference.getInstance(context);
		LogUtil.d("Robin", TAG, "检测token是否有效:登陆时设备时间:" + app.getLoginSystemTime());
		LogUtil.d("Robin", TAG, "检测token是否有效:token 有效时间:" + app.getTokenExpiresIn());
		LogUtil.d("Robin", TAG, "检测token是否有效:token 过期时间:" + (app.getLoginSystemTime() + app.getTokenExpiresIn()));
		LogUtil.d("Robin", TAG, "检测token是否有效:设备当前时间:" + getSystemTheTime());
		LogUtil.e("Robin", TAG, "检测token是否有效:" + ((app.getLoginSystemTime() + app.getTokenExpiresIn()) > getSystemTheTime()));
		// Valid while login time plus lifetime is still after now, all in seconds; for example, a
		// login at 1000 with a lifetime of 7200 stays valid until now reaches 8200.
		return (app.getLoginSystemTime() + app.getTokenExpiresIn()) > getSystemTheTime();
	}
	//检测reflash token是否有效：登陆时设备时间 + reflash token有效时间 大于当前设备时间即有效
	private boolean isReflashTokenValid() {
		AppPreference app = AppPreference.getInstance(context);
		LogUtil.d("Robin", TAG, "检测reflash token是否有效:登陆时设备时间:" + app.getLoginSystemTime());
		LogUtil.d("Robin", TAG, "检测reflash token是否有效:reflash token 有效时间:" + app.getReflashTokenExpiresIn());
		LogUtil.d("Robin", TAG, "检测reflash token是否有效:reflash token 过期时间:" + (app.getLoginSystemTime() + app.getReflashTokenExpiresIn()));
		LogUtil.d("Robin", TAG, "检测reflash token是否有效:设备当前时间:" + getSystemTheTime());
		LogUtil.e("Robin", TAG, "检测reflash token是否有效:reflash token 有效:" + ((app.getLoginSystemTime() + app.getReflashTokenExpiresIn()) > getSystemTheTime()));
		// Same comparison as isTokenValid, using getReflashTokenExpiresIn as the lifetime.
		return (app.getLoginSystemTime() + app.getReflashTokenExpiresIn()) > getSystemTheTime();
	}

	private long getSystemTheTime() {
		// Whole seconds since the epoch, so the stored login time and lifetimes must also be in
		// seconds for the comparisons above.
		return System.currentTimeMillis() / 1000;
	}

	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
