/*
 * Sends a game activation request built from a JSMasterActivationInfo and reports only whether a
 * response arrived.
 */
package com.midevio.master.http;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.entity.JSMasterActivationInfo;

public class JSMasterActivationTask {
    private JSMasterAsyTask task;

    public static JSMasterActivationTask newInstance() {
        return new JSMasterActivationTask();
    }

    public void doRequest(JSMasterActivationInfo channel , boolean isLogin, final JSMasterCallBack<JSMasterActivationInfo> callBack) {
        task = JSMasterAsyTask.newInstance();

        // The response body is not read. Any response gives onSuccess(null), and a failed or
        // cancelled request gives onFailed(null), so the callback must accept null in both cases.
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_ACTIVE_GAME, channel.buildParams(isLogin),new JSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                // 返回内容不做解析，直接视为成功
                callBack.onSuccess(null);
            }

            @Override
            public void onCancel() {

                // invoke callBack
                callBack.onFailed(null);
            }
        });
    }
}
