/*
 * Verifies a login with the server and passes the result to a callback. doRequest builds
 * parameters from the login channel, shows a progress dialog whose dismissal cancels the request,
 * and posts them to the login-verify URL through a JSMasterAsyTask held in a field for doCancel.
 * The response is handed to JsonParseUtil.parseLoginResponse together with the callback, and a
 * JSON error or a cancel becomes a failure.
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
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterLoginChannel;
import com.midevio.master.utils.DialogUtil;
import com.midevio.master.utils.JsonParseUtil;
import com.midevio.master.utils.LogUtil;
import com.midevio.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONException;

public class JSMasterGotUserTask {

	private static final String TAG = "task";

	public static JSMasterGotUserTask newInstance(Context context) {
		return new JSMasterGotUserTask(context);
	}

	private ProgressDialog progressDialog;

	/** 请求任务 */
	private JSMasterAsyTask task;

	private Context context;

	private JSMasterGotUserTask(Context context) {
		this.context = context;
	}

	/**
	 * callBack is used without a null check on every path, so it must be non-null.
	 */
	public void doRequest(JSMasterLoginChannel channel, final JSMasterCallBack<JSMasterGotUserInfo> callBack) {
		final Map<String, Object> parameter = channel.build();

		// Created before the network check, so doCancel sees the task from the latest call even
		// when nothing was posted.
		task = JSMasterAsyTask.newInstance();

		// Without a network a toast is shown and callBack gets a network failure.
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
			callBack.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
		} else {
			progressDialog = DialogUtil.showProgress(context, "正在获取用户信息..", new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					doCancel();
				}
			});

			task.doPost(JSMasterHttp.getUrlLoginVerify(), parameter, new JSMasterHttpCallBack() {
				@Override
				public void onResponse(String response) {
					DialogUtil.dismiss(progressDialog);
					Log.e("tag","认证返回："+response);
					try {
						JsonParseUtil.parseLoginResponse(response, callBack);
					} catch (JSONException e) {
                        LogUtil.i(e.toString());
						callBack.onFailed(new JSMasterErrorInfo(JSMasterError.CODE_JSON_PARES_ERROR, JSMasterError.MSG_JSON_PARSE_ERROR));
					}
				}

				@Override
				public void onCancel() {
					DialogUtil.dismiss(progressDialog);
					callBack.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
				}
			});
		}
	}

	/**
	 * Returns false if doRequest was never called, otherwise whatever cancel on the latest task
	 * returns.
	 */
	public boolean doCancel() {
		if (task != null) {
			return task.cancel(true);
		}
		return false;
	}
}
