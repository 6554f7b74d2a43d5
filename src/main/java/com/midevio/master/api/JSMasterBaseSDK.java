/*
 * Default behavior for a channel SDK, shared by subclasses that supply the channel name, config
 * keys, username, version and quit-UI flag. initApplication loads the config through ConfigUtil,
 * sets up crash capture and may request a unique ID, guarded by the persisted initing flag;
 * initGameActivity then stores the Activity that destroySDK and onDestroy need to remove
 * broadcasts. login, doPayBySDK and setScreenCapturer only store their callbacks. onGotUserInfo
 * and onGotOrderInfo check the network, then run a request task and report through the caller's
 * callback, while most lifecycle forwarders only log.
 */
package com.midevio.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.callback.JSMasterTypeCallBack;
import com.midevio.master.callback.JSMasterUpdateCallback;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterConfig;
import com.midevio.master.entity.JSMasterDeviceInfo;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.JSMasterSDKConfigInfo;
import com.midevio.master.entity.collect.JSMasterEnterDataChannel;
import com.midevio.master.entity.collect.JSMasterEnterDataTask;
import com.midevio.master.entity.member.JSMasterMemberInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.pay.JSMasterPayChannel;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterLoginChannel;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.http.JSMasterGotPayOrderTask;
import com.midevio.master.http.JSMasterGotUserTask;
import com.midevio.master.utils.AppPreference;
import com.midevio.master.utils.BroadCastUtils;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.CrashHandler;
import com.midevio.master.utils.DataAnalysis;
import com.midevio.master.utils.JSPermissionUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.LogUtil;
import com.midevio.master.utils.NetworkUtil;
import com.midevio.master.utils.UIUtil;
import com.midevio.master.utils.UpdateUtil;
import com.midevio.master.widget.JSFloatViewManager;
import com.midevio.master.widget.JSMasterUPdateDialog;
import com.midevio.master.widget.JSPopupDialog;

import java.io.File;
import java.util.Map;

public abstract class JSMasterBaseSDK implements JSMasterApi.CSMasterPlatformAPI, JSMasterApi.MasterCSAPI {

    public static Object[] objects = new Object[0];

    public static JSMasterDeviceInfo deviceInfo = null;      //设备信息

    public JSMasterConfig masterConfig;

    /**
     * Null until initGameActivity runs; destroySDK and onDestroy check it before removing
     * broadcasts.
     */
    public Activity mActivity;            //程序的上下文

    /**
     * Set by login; onGotUserInfo reports to its own callback argument instead of this field.
     */
    public JSMasterCallBack<JSMasterGotUserInfo> loginCallBack;  //登陆的回调

    public JSMasterCallBack<Bundle> payCallBack; //支付的回调

    /**
     * Null until initApplication loads it; its error code decides whether crash capture and
     * activation run.
     */
    public JSMasterSDKConfigInfo configInfo;    // 配置信息

    public JSScreenCapturer capturerCallback;

    public JSMasterQuitCallBack quitCallBack;   //退出的回调

    /**
     * Last time recorded by timeOut, in milliseconds.
     */
    public long startTime = 0;

    /**
     * Measures whole seconds since startTime by integer division and returns true only above 1, so
     * at least 2 s: start 1000 ms, now 2999 gives 1 and false, now 3000 gives 2 and true. It also
     * stores the current time in the field, so a caller can pass this.startTime next time to
     * measure from this call; the parameter shadows that field.
     */
    public boolean timeOut(long startTime){
        long endTime = System.currentTimeMillis();
        this.startTime = endTime;
        long time = (endTime-startTime)/1000;
        return time>1;
    }

    /**
     * The config must load before the crash handler receives it, and the activation request runs
     * only after a successful config load.
     */
    @Override
    public void initApplication(final Context context, JSMasterConfig config) {
        LogUtil.i("==========initApplication==========");
        JSPermissionUtil.isOpenAccredit = config.isOpenAccredit();
        // The flag is read before this method sets it. If it is still true, for example because the
        // process ended while an earlier unique-ID request was pending, the activation step below
        // is skipped.
        boolean initPending = AppPreference.getInstance(context).getBoolean("initing", false);
        AppPreference.initSharePreference(context);
        try {
            // Loads and initializes the AsyncTask class on the calling thread; a failure is only
            // printed and setup continues.
            Class.forName("android.os.AsyncTask");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before the config check, so it is kept even when loading fails.
        masterConfig = config;
        //读取配置文件信息
        configInfo = ConfigUtil.loadConfig(context,getConfigKeys());

        // A non-zero error code only logs; crash capture and the activation request are then
        // skipped.
        if (configInfo.getErrorCode() != 0) {
            LogUtil.i("缺少sdk.properties文件");
        } else {
            //初始化Crash 捕获类
            CrashHandler crashHandler = CrashHandler.getInstance();
            // Receives this SDK instance along with the loaded config.
            crashHandler.init(context, configInfo, this);

            if (!initPending) {
                // Set to true before the asynchronous request and cleared in both its success and
                // failure callbacks, so another initApplication in this process while the request
                // is pending skips activation.
                AppPreference.getInstance(context).putBoolean("initing", true);
                if (AppPreference.getInstance(context).isNeedActivation()) {
                    JSUniqueIDUtil.getUniqueId(context, new JSMasterCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtil.i("libMaster","获取UniqueId成功");
                            AppPreference.getInstance(context).putBoolean("initing", false);
                        }

                        @Override
                        public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                            LogUtil.i("libMaster","获取UniqueId失败");
                            AppPreference.getInstance(context).putBoolean("initing", false);
                        }
                    });
                } else {
                    // No activation needed, so the flag set above is cleared at once.
                    LogUtil.e("无需激活");
                    AppPreference.getInstance(context).putBoolean("initing", false);
                }
            }
        }
    }

    /**
     * Must run before destroySDK or onDestroy for their broadcast removal to take place;
     * permission setup gets the channel name from the subclass.
     */
    @Override
    public void initGameActivity(Activity activity) {
        LogUtil.i("==========initGameActivity==========");
        this.mActivity = activity;
        JSPermissionUtil.initPermission(this.mActivity,getChannelName());
    }

    /**
     * Only keeps the callback in loginCallBack; nothing in this class invokes it.
     */
    @Override
    public void login(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        LogUtil.i("==========login==========");
        loginCallBack = callBack;
    }

    /**
     * Logs only; the callback is not stored.
     */
    @Override
    public void setFloatViewSwitchAccountListener(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        LogUtil.i("==========setFloatViewSwitchAccountListener==========");
    }

    /**
     * Only keeps the callback in payCallBack; no order is requested here, order requests go
     * through onGotOrderInfo.
     */
    @Override
    public void doPayBySDK(Context context, JSMasterCpPayInfo masterCpPayInfo, JSMasterCallBack<Bundle> masterPayCallBack) {
        LogUtil.i("==========doPayBySDK==========");
        payCallBack = masterPayCallBack;
    }

    /**
     * Logs only; the code is not sent anywhere.
     */
    @Override
    public void submitGiftCode(Context context, String code) {
        LogUtil.i("==========submitGiftCode==========");
    }

    /**
     * Offline, only a toast is shown and the role data is dropped with no callback to report it;
     * online, a new task sends a channel built from the context and userInfo. gameAction is only
     * logged.
     */
    @Override
    public void submitUserInfo(Context context, JSMasterGameAction gameAction, JSMasterPlatformSubUserInfo userInfo) {
        LogUtil.i("==========submitUserInfo==========:" + gameAction);
        //先检测网络,然后再对接自己的数据采集

        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
        } else {
            JSMasterEnterDataChannel dataChannel = new JSMasterEnterDataChannel(context, userInfo);
            JSMasterEnterDataTask.newInstance().doRequest(dataChannel); //请求
        }
    }

    /**
     * Both overloads only log their values.
     */
    @Override
    public void submitUserOnlineTime(Context context, int userOnlineTime) {
        LogUtil.i("==========submitUserOnlineTime==========" + "userOnlineTime:" + userOnlineTime);
    }

    @Override
    public void submitUserOnlineTime(Context context, int userOnlineTime, int totalOnlineTime) {
        LogUtil.i("==========submitUserOnlineTime==========" + "userOnlineTime:" + userOnlineTime + "==========" + "totalOnlineTime:" + totalOnlineTime);
    }

    /**
     * Shows the default quit UI every time; hadPlatformQuitUI is only logged, not used to choose.
     * The callback is also kept in the quitCallBack field.
     */
    @Override
    public void quit(Context context, final JSMasterQuitCallBack quitCallBack) {
        LogUtil.i("==========quit==========");
        LogUtil.i("==========this platform have exit ui:" + hadPlatformQuitUI() + "================");
        this.quitCallBack = quitCallBack;
        UIUtil.showDefaultQuit(context, quitCallBack);
    }

    /**
     * Clears the initing flag and the stored platform id and username, removes the float view, and
     * removes broadcasts only if initGameActivity has set mActivity. onDestroy runs the same
     * steps.
     */
    @Override
    public void destroySDK(final Context context) {
        LogUtil.i("==========destroySDK==========");
        AppPreference.getInstance(context).putBoolean("initing", false);
        AppPreference.getInstance(context).setPlatformId("");
        AppPreference.getInstance(context).setUserName("");
        JSFloatViewManager.getInstance().destroyFloatView(context);
        if (mActivity != null) {
            BroadCastUtils.destoryBroadcast(mActivity);
        }
    }

    /**
     * Reads the id saved by a successful onGotUserInfo; destroySDK and onDestroy set it to the
     * empty string.
     */
    @Override
    public String getPlatformId(Context context) {
        LogUtil.i("==========getPlatformId==========");
        return AppPreference.getInstance(context).getPlatformId();
    }

    /**
     * Offline, fails at once with code -100000 after a toast, and loginCallBack must be non-null
     * because, unlike in onGotOrderInfo, it is not checked. Online, the platform id is saved only
     * after the request succeeds and before the user info is passed on; failures are forwarded
     * unchanged. This parameter shadows the loginCallBack field, so the field is not used here.
     */
    @Override
    public void onGotUserInfo(final Context context,
                              final String platformId,
                              final Map<String, String> platformExtrasData,
                              final JSMasterCallBack<JSMasterGotUserInfo> loginCallBack) {
        LogUtil.i("==========onGotUserInfo==========");
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            loginCallBack.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
        } else {
            JSMasterLoginChannel loginChannel = new JSMasterLoginChannel(context, platformId, platformExtrasData);
            JSMasterGotUserTask.newInstance(context).doRequest(loginChannel, new JSMasterCallBack<JSMasterGotUserInfo>() {
                @Override
                public void onSuccess(JSMasterGotUserInfo userInfo) {
                    AppPreference.getInstance(context).setPlatformId(platformId);
                    loginCallBack.onSuccess(userInfo);
                }

                @Override
                public void onFailed(JSMasterErrorInfo error) {
                    loginCallBack.onFailed(error);
                }
            }); //请求
            // Activation starts right after the login request is sent, without waiting for its
            // result, and is skipped for one fixed platform id.
            if (!"93wgames".equals(platformId)) {
                DataAnalysis.initActivation(context, platformId,true);
            }
        }
    }

    /**
     * Offline, the callback is checked for null before -100000 is reported; online, it goes to the
     * order task as given.
     */
    @Override
    public void onGotOrderInfo(Context context,
                               String channelId,
                               String channelToken,
                               JSMasterCpPayInfo masterPayInfo,
                               Map<String, Object> cpTransData,
                               final JSMasterCallBack<JSMasterGotPayInfo> payOrderCallback) {
        LogUtil.i("==========onGotOrderInfo==========");
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (payOrderCallback != null) {
                payOrderCallback.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
        } else {
            JSMasterPayChannel payChannel = new JSMasterPayChannel(context, channelId, channelToken, masterPayInfo, cpTransData);
            JSMasterGotPayOrderTask.newInstance(context).doRequest(payChannel, payOrderCallback); //请求
        }
    }

    /**
     * Reports success at once with a fixed message; no stored state is cleared here, and callBack
     * must be non-null.
     */
    @Override
    public void logout(Context context, JSMasterCallBack<String> callBack) {
        LogUtil.i("==========logout==========");
        callBack.onSuccess("注销成功");
    }

    /**
     * A non-null url means an update: a dialog gets the type and url and the callback hears true.
     * A null url deletes any file at the path stored under updataFile and reports false, as does
     * cancel.
     */
    @Override
    public void onCheckUpdate(final Activity activity, final JSMasterUpdateCallback callback) {
        LogUtil.i("==========onCheckUpdate==========");
        UpdateUtil.checkUpdate(activity, ConfigUtil.getAppgameAppId(activity), new JSMasterTypeCallBack<String>() {
            @Override
            public void onSuccess(int type, String url) {
                if (url != null) {
                    JSMasterUPdateDialog updateDialog = new JSMasterUPdateDialog(activity);
                    updateDialog.setStatueCode(type);
                    updateDialog.setFileUrl(url);
                    updateDialog.show();
                    callback.checkFinish(true);
                } else {
                    String info = AppPreference.getInstance(activity).getString("updataFile", "");
                    File file = new File(info);
                    if (file.exists()) {
                        file.delete();
                    }
                    callback.checkFinish(false);
                }
            }

            @Override
            public void onCancel() {
                callback.checkFinish(false);
            }
        });
    }

    /**
     * Always returns null here, so callers must handle null unless a subclass overrides this.
     */
    @Override
    public JSMasterMemberInfo onGetMemberInfo(Context context) {
        LogUtil.i("==========onMemberRight==========");
        return null;
    }

    /**
     * Logs only; hadUserCenter returns false to match.
     */
    @Override
    public void onUserCenter(JSMasterCallBack<String> callback) {
        LogUtil.i("==========onUserCenter==========");
    }

    /**
     * This and the other lifecycle forwarders below only log, except onRequestPermissionsResult,
     * onDestroy and onActivityResult.
     */
    @Override
    public void onCreate(Context context) {
        LogUtil.i("==========onCreate==========");
    }

    @Override
    public void onStart(Context context) {
        LogUtil.i("==========onStart==========");
    }

    @Override
    public void onResume(Context context) {
        LogUtil.i("==========onResume==========");
    }

    @Override
    public void onPause(Context context) {
        LogUtil.i("==========onPause==========");
    }

    @Override
    public void onStop(Context context) {
        LogUtil.i("==========onStop==========");
    }

    /**
     * Passes the result straight to JSPermissionUtil with the same Activity.
     */
    @Override
    public void onRequestPermissionsResult(Activity context ,int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("==========onRequestPermissionsResult=========="+requestCode);
        JSPermissionUtil.onRequestPermissionsResult(context,requestCode, permissions,grantResults);
    }

    /**
     * Same cleanup as destroySDK.
     */
    @Override
    public void onDestroy(Context context) {
        LogUtil.i("==========onDestroy==========");
        AppPreference.getInstance(context).putBoolean("initing", false);
        AppPreference.getInstance(context).setPlatformId("");
        AppPreference.getInstance(context).setUserName("");
        JSFloatViewManager.getInstance().destroyFloatView(context);
        if (mActivity != null) {
            BroadCastUtils.destoryBroadcast(mActivity);
        }
    }

    @Override
    public void onRestart(Context context) {
        LogUtil.i("==========onRestart==========");
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        LogUtil.i("==========onNewIntent==========");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("==========onWindowFocusChanged==========");
    }

    /**
     * Only results whose request code matches the popup dialog's are forwarded; resultCode and
     * data are passed on unchecked.
     */
    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.i("==========onActivityResult==========");
        if (requestCode == JSPopupDialog.REQUEST_CODE) {
            //选中文件回传并上传
            JSFloatViewManager.getInstance().uploadFile(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LogUtil.i("==========onConfigurationChanged==========");
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        LogUtil.i("==========onSaveInstanceState==========");
    }

    @Override
    public void onGetQQMemberUI(String extdata) {
        LogUtil.i("==========onGetQQMemberUI==========");
    }

    /**
     * Always false here, pairing with onUserCenter, which only logs.
     */
    @Override
    public boolean hadUserCenter() {
        LogUtil.i("==========hadUserCenter==========");
        return false;
    }

    abstract public String getUsername();

    abstract public String getPlatformVersion();

    /**
     * Only logged by quit in this class.
     */
    abstract public boolean hadPlatformQuitUI();

    /**
     * Supplies the channel name passed to permission setup in initGameActivity.
     */
    abstract public String getChannelName();

    /**
     * Supplies the keys that ConfigUtil.loadConfig reads in initApplication.
     */
    abstract public String[] getConfigKeys();

    /**
     * Always true here; subclasses can override it.
     */
    public boolean initFinished(){
        return true;
    }
    /**
     * Stores the capturer; nothing in this class calls it.
     */
    @Override
    public void setScreenCapturer(JSScreenCapturer callback) {
        LogUtil.i("==========caputureImage==========");
        capturerCallback = callback;
    }
}
