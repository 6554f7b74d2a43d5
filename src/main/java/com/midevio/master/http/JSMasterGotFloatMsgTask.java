/*
 * Fetches the floating-window settings for this game and turns them into a JSMasterGotFloatMsg.
 * doRequest posts the given map to the float URL through JSMasterAsyTask and keeps that task so
 * doCancel can stop it. The reply, a JSON array, is searched for the first entry whose url field
 * equals the configured game app id.
 */
package com.midevio.master.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.contacts.JSMasterError;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.JSMasterGotFloatMsg;
import com.midevio.master.utils.ConfigUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSMasterGotFloatMsgTask {
    private JSMasterAsyTask task;

    private Context context;

    public static JSMasterGotFloatMsgTask newInstance(Context context) {
        return new JSMasterGotFloatMsgTask(context);
    }

    private JSMasterGotFloatMsgTask(Context context) {
        this.context = context;
    }

    /**
     * A failed or cancelled request is reported with the JSON parse error code.
     */
    public void doRequest(Map<String, Object> object, final JSMasterCallBack<JSMasterGotFloatMsg> callBack) {
        task = JSMasterAsyTask.newInstance();
        task.doPost(JSMasterHttp.FLOAT_URL, object, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String res) {
                parseJson(res, callBack);
            }

            @Override
            public void onCancel() {
                callBack.onFailed(new JSMasterErrorInfo(JSMasterError.CODE_JSON_PARES_ERROR, JSMasterError.MSG_JSON_PARSE_ERROR));
            }
        });
    }

    /**
     * Returns false when no request has been started. Otherwise cancel(true) may interrupt the
     * running attempt, and the task's onCancelled then reports a failure through onCancel.
     */
    public boolean doCancel() {
        if (task != null) {
            return task.cancel(true);
        }
        return false;
    }

    /**
     * 解析json数据
     */
    private void parseJson(String response, JSMasterCallBack<JSMasterGotFloatMsg> callBack) {
        try {
            // Entries whose url does not match are skipped; if none matches, the method returns
            // without calling either callback method. A missing key in a matching entry throws
            // JSONException and gives onFailed with the data-parse code.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String url = object.getString("url");
                if (null == url || !url.equals(ConfigUtil.getAppgameAppId(context))) {
                    continue;
                }
                JSMasterGotFloatMsg msg = new JSMasterGotFloatMsg();
                String open = object.getString("ext6");
                String versionCode = object.getString("ext5");
                String multiLimit = object.getString("ext8");
                // ext8 holds three parts split on |; for example, 100|7|3 gives mount 100,
                // register limit 7 and pay time 3.
                if (!TextUtils.isEmpty(multiLimit)) {
                    String mount = multiLimit.split("\\|")[0];
                    String time = multiLimit.split("\\|")[1];
                    String payTime = multiLimit.split("\\|")[2];
                    Log.e("float", "mount:" + mount + "   /time:" + time + "   /" + payTime);
                    msg.setLimitMount(mount);
                    msg.setLimitRegister(time);
                    msg.setPayTime(payTime);
                }
                String iconUrl = object.getString("thumb");
                msg.setIconUrl(iconUrl);
                msg.setOpen(open);
                msg.setVersion(versionCode);
                // Only the first matching entry is reported, and the return stops the loop.
                callBack.onSuccess(msg);
                return;
            }
        } catch (JSONException e) {
            callBack.onFailed(new JSMasterErrorInfo(JSMasterError.CODE_DATA_PARSE_FAILED, JSMasterError.MSG_DATA_PARSE_FAILED));
            e.printStackTrace();
        }
    }
}
