/*
 * Adapts the Tencent UI listener to HttpRequestCallBack: a non-empty JSON result goes to
 * onResponse as text, while null, an empty object, a cancel or an error all become onCancel, so
 * error details are not passed on.
 */
package cs.wexin.sdk;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQBaseUiListener implements IUiListener {
	private HttpRequestCallBack mCallBack;

	public QQBaseUiListener(HttpRequestCallBack callBack) {
		this.mCallBack = callBack;
	}

	@Override
	public void onComplete(Object response) {
		if (response == null) {
			Log.e("tag", "登录失败");
			mCallBack.onCancel();
			return;
		}
		JSONObject jo = (JSONObject) response;
		if (null != jo && jo.length() == 0) {
			Log.e("tag", "登录失败");
			mCallBack.onCancel();
			return;
		}
		onSuccess(jo.toString());
	}

	private void onSuccess(String result) {
		mCallBack.onResponse(result);
	}

	@Override
	public void onCancel() {
		mCallBack.onCancel();
	}

	@Override
	public void onError(UiError error) {
		mCallBack.onCancel();
	}

}
