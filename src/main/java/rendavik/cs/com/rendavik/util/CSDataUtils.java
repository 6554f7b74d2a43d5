/*
 * Sends a one-time device activation report to the server. The method skips everything once a
 * stored "data_active" flag is true. Otherwise it builds a signed map of device details and posts
 * it through one of two HTTP helpers, chosen by the platform config. The flag is set only inside a
 * success callback, so a cancelled or failed request leaves it false and the next call tries
 * again.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;

import java.util.HashMap;
import java.util.Map;

public class CSDataUtils {


    public static void active(final Context context, String gameId, String imei, String platformId, String oaid) {
        boolean dataActive = (boolean) SharedPreferenceUtil.getPreference(context, "data_active", false);
        if (dataActive) {
            return;
        }
        String mTime = System.currentTimeMillis() + "";
        // Keeps the first 10 characters of the millisecond clock, which is whole seconds while the
        // value has 13 digits, e.g. "1234567890123" becomes "1234567890"; the same string goes
        // into the signature and the "time" field.
        mTime = mTime.substring(0, 10);
        // The signature is the MD5 of a fixed prefix followed by game id, IMEI, platform id and
        // the seconds string, in that order; the receiver can only match it if order and time stay
        // exactly as sent.
        String signStr = "YOUR_SIGN_KEY" + gameId + imei + platformId + mTime;
        String md5sign = MD5.getMD5(signStr);

        String device_model = DevicesUtil.getPhoneModel();
        String device_carrier = DevicesUtil.getCarrierType(context);
        String device_os = DevicesUtil.getSysVersion();
        String device_resolution = DevicesUtil.getDisplay(context);
        String device_network = DevicesUtil.buildNetworkState(context);
        Map<String, Object> maps = new HashMap<>();


        maps.put("game", gameId);
        maps.put("ad_param", "");
        maps.put("device_model", device_model);
        maps.put("sign", md5sign);
        maps.put("do", "device_data");
        maps.put("device_carrier", device_carrier);
        maps.put("device_os", device_os);
        // Stored as an integer, not a string like the other values.
        maps.put("platform", 3);
        maps.put("device_imei", imei);
        maps.put("device_resolution", device_resolution);
        maps.put("time", mTime);
        maps.put("device_network", device_network);
        maps.put("referer", platformId);
        maps.put("device_brand", android.os.Build.BRAND);
        maps.put("devices_oaid", oaid);


        String platformConfig = ChannelUtil.loadPlatformConfig(context);
        // Only the exact string "1" selects the context-aware task and URL_ACTIVE; any other value
        // posts to URL_OLD_ACTIVE.
        if (platformConfig.equals("1")) {
            CSHttpAsyTask.newInstance().doPost(context, Constants.URL_ACTIVE, maps, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    Log.e("tag", "激活成功" + response);
                    // Saving the flag here is what makes later calls return at the top of the
                    // method.
                    SharedPreferenceUtil.savePreference(context,"data_active",true);
                }

                @Override
                public void onCancel() {
                    Log.e("tag", "激活失败");
                }
            });
        } else {
            CSHttpRequestAsyTask.newInstance().doPost(Constants.URL_OLD_ACTIVE, maps, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    Log.e("tag", "激活成功" + response);
                    SharedPreferenceUtil.savePreference(context,"data_active",true);
                }
                @Override
                public void onCancel() {

                }
            });
        }
    }
}
