/*
 * Holds the process-wide SDK state for WeChat and QQ login: a lazily created single instance, the
 * WeChat API handle, the Tencent QQ client, the loaded configuration and the pending WeChat
 * callback. initWXSDK must run first, because it saves the activity and creates both clients that
 * the other methods use.
 */
package cs.wexin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class CSWXSDK {
	private static CSWXSDK mCSGameSDK;
	/**
	 * Static so that WXEntryActivity can reach it; it stays null until initWXSDK gets a
	 * configuration.
	 */
	public static IWXAPI iwxapi;
	private QQBaseUiListener qqBaseUiListener;
	private Tencent tencent; // qq 登录
	private ConfigInfo configInfo; // 微信游戏信息
	private Activity mActivity;
	private WXLoginCallBack mCallBack;

	public static CSWXSDK getIntance() {
		if (mCSGameSDK == null) {
			synchronized (CSWXSDK.class) {
				if (mCSGameSDK == null) {
					mCSGameSDK = new CSWXSDK();
				}
			}
		}
		return mCSGameSDK;
	}

	/**
	 * 初始化SDK
	 */
	public void initWXSDK(final Activity mActivity) {
		this.mActivity = mActivity;
		// Stops before creating any client when the assets configuration is absent or fully empty.
		if(!isInit(mActivity)) return;
		iwxapi = WXAPIFactory.createWXAPI(mActivity,
				configInfo.getWXAppId(), false);
		iwxapi.registerApp(configInfo.getWXAppId());
		Log.e("tag", "app:" + iwxapi);
		tencent = Tencent.createInstance(
				configInfo.getQQAppId(),
				mActivity.getApplicationContext());    // AppId  为 qq 平台应用 id
	}



	/**
	 * 微信登录
	 */
	public void wxLogin(WXLoginCallBack wxCallBack) {
		// Reuses the activity saved by initWXSDK; the reply is later handled by WXEntryActivity,
		// which reads the callback stored here.
		if(!isInit(mActivity)) return;
		setWXCallBack(wxCallBack);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "cswx_xkx";
		iwxapi.sendReq(req);
	}

	/**
	 * QQ登录
	 */
	public void QQLogin(final Activity activity,final QQLoginCallBack callBack) {
		if(!isInit(activity)) return;
		qqBaseUiListener = new QQBaseUiListener(new HttpRequestCallBack() {

			@Override
			public void onResponse(String content) {
				callBack.onResponse(JSonUtils.getQQLoginInfo(content));
			}

			@Override
			public void onCancel() {
				callBack.onCancel();

			}
		});
		// Login starts when QQ is installed or no valid session exists; otherwise the caller gets
		// onCancel at once.
		if (tencent.isQQInstalled(activity) || !tencent.isSessionValid()) {
			tencent.login(activity, "all", qqBaseUiListener);
		} else {
			callBack.onCancel();
		}
	}

	/**
	 * 是否有配置微信qq
	 */
	private boolean isInit(Activity mActivity){
		// Reloads the configuration on every call and keeps it in configInfo for the calling
		// method.
		configInfo = ConfigUtils
				.loadProConfig(mActivity);
		if (configInfo == null) return false;
		else return true;

	}

	/**
	 * 设置微信回调
	 */
	private void setWXCallBack(WXLoginCallBack wxCallBack){
		this.mCallBack = wxCallBack;
	}

	public WXLoginCallBack getWXCallBack(){
		return mCallBack;
	}

	/**
	 * The host activity must forward its results here so the Tencent SDK can deliver the QQ login
	 * outcome to the listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, qqBaseUiListener);

	}
	public void QQLogout(Activity activity){
		tencent.logout(activity);
	}

}
