package com.midevio.master.utils;

import android.content.Context;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterActivationInfo;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.http.JSMasterActivationTask;

/**
 * 数据统计: device activation (report/deviceActive).
 */
public class DataAnalysis {

    /**
     * Sends the activation. The device activation (isLogin false) goes once: after a reply it is
     * recorded, AppPreference.isNeedActivation() turns false and later calls send nothing. The login
     * activation (isLogin true, "islogin=1") goes on every login and records the same.
     */
    public static void initActivation(final Context context, String channel, boolean isLogin) {
        // Only the device activation is skipped once it is recorded; the login activation is
        // always sent.
        if (!isLogin && !AppPreference.getInstance(context).isNeedActivation()) {
            LogUtil.i("已激活");
            return;
        }
        JSMasterActivationTask.newInstance().doRequest(new JSMasterActivationInfo(context, channel), isLogin, new JSMasterCallBack<JSMasterActivationInfo>() {
            @Override
            public void onSuccess(JSMasterActivationInfo data) {
                LogUtil.i("激活成功");
                // The flag is set only on success. After a failure it stays unset, so the next
                // device activation tries again.
                AppPreference.getInstance(context).putBoolean(AppPreference.KEY_ACTIVATED, true);
            }

            @Override
            public void onFailed(JSMasterErrorInfo error) {
                // Nothing is retried here.
                LogUtil.i("激活失败");
            }
        });
    }
}
