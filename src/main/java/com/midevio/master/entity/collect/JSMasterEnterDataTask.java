/*
 * Sends one enter_data report: doRequest builds the parameter map from the given channel and posts
 * it to URL_ENTER_DATA through a new JSMasterAsyTask, and the callback only logs the response or
 * the cancel.
 */
package com.midevio.master.entity.collect;

import android.util.Log;

import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;

public class JSMasterEnterDataTask {
    private JSMasterAsyTask task;

    public static JSMasterEnterDataTask newInstance() {
        return new JSMasterEnterDataTask();
    }

    public void doRequest(JSMasterEnterDataChannel enterDataChannel) {
        task = JSMasterAsyTask.newInstance();
        // enterDataChannel must be non-null; its build() runs here, before the post starts.
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_ENTER_DATA, enterDataChannel.build(), new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "统计数据成功：" + response);
            }

            @Override
            public void onCancel() {
                Log.e("tag", "统计数据失败");
            }
        });
    }
}
