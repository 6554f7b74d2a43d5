/*
 * JavaScript bridge for a payment page: the page calls these methods to report payment events,
 * close the pay dialog, open a link in a browser or start a WeChat payment. The WeChat path checks
 * that WeChat is installed and reads the platform config. It then either opens the page's payload
 * directly in WXWebViewActivity, or posts an order built from the payload's JSON and opens the
 * returned mweb_url there. The dialog is set only by the three-argument constructor, which
 * CSPayDialog uses; closePayUI and the successful order response dismiss it. A PayStatus flag
 * marks a payment as in progress once the order response arrives.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;

import rendavik.cs.com.rendavik.MainActivity;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.CommonUtil;
import rendavik.cs.com.rendavik.util.DeviceManager;
import rendavik.cs.com.rendavik.util.DevicesUtil;
import rendavik.cs.com.rendavik.util.PayStatus;
import rendavik.cs.com.rendavik.util.ToutiaoSDKUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CSPay {

    private Activity activity;
    private Activity mainActivity;
    private String query;
    private WebView mWebView;
    /**
     * Only the three-argument constructor sets this; the other constructors leave it null.
     */
    private CSPayDialog dialog;



    public CSPay(Activity activity) {
        this.activity = activity;
    }

    public CSPay(Activity activity, WebView mWebView) {
        this.activity = activity;
        this.mWebView = mWebView;
    }

    public CSPay(CSPayDialog dialog, WebView mWebView, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
        this.mWebView = mWebView;
    }

    // 支付事件回传
    @JavascriptInterface
    public void payAction(String result) {
        Log.e("tag", "支付事件回传:" + result);
        ((MainActivity) activity).initPayReport();

    }

    // 调用取消
    @JavascriptInterface
    public void closePayUI() {
        Log.e("tag", "调用取消");
        dialog.dismiss();

    }


    // 调用浏览器打开地址
    @JavascriptInterface
    public void jumpBrowser(String paramString) {
        // No check for null or empty: the string is parsed and handed to ACTION_VIEW as given, and
        // a missing handler is only printed.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(paramString);
        intent.setData(content_url);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }


    //微信充值
    @JavascriptInterface
    public void doOfficeWXPay(final String payInfo) {
        Log.d("tag", "js wx pay: \n" + payInfo);
        // Without WeChat installed, the method returns after a toast and sends nothing.
        if (!CommonUtil.isWxInstall(activity)) {
            Toast.makeText(activity, "请安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        // "1" opens payInfo itself as the URL and "0" builds an order request; any other value
        // does nothing.
        String center = ChannelUtil.loadPlatformConfig(activity);
        if (center.equals("1")) {

            Intent myIntent = new Intent(activity,
                    WXWebViewActivity.class);
            myIntent.putExtra("url", payInfo);
            myIntent.putExtra("referer", "https://h5-pay.example");
            activity.startActivity(myIntent);

        } else if (center.equals("0")) {

            final String imeilStr = DeviceManager.getInstance().getImei(activity);
            try {
                // payInfo must be JSON with sid, userID, total_fee, role_id, role, gid, extra_info
                // and game, because a missing key throws and the outer catch shows the failure
                // toast.
                final JSONObject gameObj = new JSONObject(payInfo);
                final String zoneId = gameObj.getString("sid");
                HashMap<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("uni", imeilStr);
                parameters.put("username", gameObj.getString("userID"));
                parameters.put("amount", gameObj.getString("total_fee"));
                parameters.put("pid", "232");
                parameters.put("_server", gameObj.getString("sid"));
                // When the config switch reads "true", the request also carries cp.
                if (ToutiaoSDKUtils.getConfigInfo(activity).getIs_switch().equals("true")) {
                    JSONObject sdkFormData = new JSONObject();
                    sdkFormData.put("referer", ChannelUtil.getChannelId(activity));
                    sdkFormData.put("package", DevicesUtil.getPackgeName(activity));
                    sdkFormData.put("appId", ToutiaoSDKUtils.getConfigInfo(activity).getAppId());
                    sdkFormData.put("appKey", ToutiaoSDKUtils.getConfigInfo(activity).getAppKey());
                    sdkFormData.put("username", gameObj.getString("userID"));
                    sdkFormData.put("imei", imeilStr);
                    sdkFormData.put("serial", DevicesUtil.getSerialNumber());
                    sdkFormData.put("openudid", DevicesUtil.getAndroidId(activity));
                    parameters.put("cp", "9377");
                }
                parameters.put("role_id", gameObj.getString("role_id"));
                parameters.put("role", gameObj.getString("role"));
                parameters.put("gid", gameObj.getString("gid"));
                parameters.put("extra_info", gameObj.getString("extra_info"));
                parameters.put("json", "2");
                parameters.put("paymode", "1");
                parameters.put("game", gameObj.getString("game"));
                parameters.put("device_info", "AND_SDK");
                parameters.put("mch_app_name", DevicesUtil.getPackgeName(activity));
                parameters.put("mch_app_id", DevicesUtil.getAppName(activity));
                Log.d("tag", "doOfficeWXPay: "+parameters);
                CSHttpRequestAsyTask.newInstance().doPost(Constants.OLD_ALIPAYURL, parameters, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String str) {
                        Log.e("tag", "官方微信返回：" + str);
                        // This server message means recharging for that server is closed, so the
                        // toast names the zone id and no page opens.
                        if ( str.contains("游戏服充值已经关闭")){
                            Toast.makeText(activity,"请配置游戏区服"+zoneId,Toast.LENGTH_LONG).show();
                        }else {
                            try {
                                // The paying flag is raised before the response is parsed and
                                // lowered again if parsing fails.
                                PayStatus.getInstance().setPaying(true);
                                JSONObject reportObj = new JSONObject(str);
                                // A successful response must carry mweb_url and referer, and both
                                // are passed on to WXWebViewActivity.
                                String mweb_url = reportObj.getString("mweb_url");
                                Intent myIntent = new Intent(activity, WXWebViewActivity.class);
                                myIntent.putExtra("url", mweb_url);
                                myIntent.putExtra("referer", reportObj.getString("referer"));
                                activity.startActivity(myIntent);
                                // The pay dialog closes only after the WeChat page has been
                                // started.
                                dialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                PayStatus.getInstance().setPaying(false);
                                Toast.makeText(activity, "支付失败，请稍后重试", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "支付失败，请稍后重试", Toast.LENGTH_LONG).show();
            }

        }


    }


}
