/*
 * Runs the H5 game in a full-screen X5 WebView and attaches file upload, link handling, long-press
 * image saving and the CSContact JavaScript bridge. Startup waits for the OAID: only after it
 * arrives does the activity report activation and start login, both on the UI thread. After a
 * payment, onResume or a JS call runs initPayReport. That method asks the server for the user's
 * paid orders and hands the reply to reportOrders, which reports each order at most once through
 * ToutiaoSDKUtils and BaiduDataUtils. Activity results and permission results are routed to the
 * helpers that started them.
 */
package rendavik.cs.com.rendavik;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.tencent.smtt.sdk.WebView;

import rendavik.cs.com.rendavik.app.CSContact;
import rendavik.cs.com.rendavik.app.GameWebviewClient;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSExitCallback;
import rendavik.cs.com.rendavik.hlr.IBaseHlr;
import rendavik.cs.com.rendavik.http.MyHandler;
import rendavik.cs.com.rendavik.http.ReportOrder;
import rendavik.cs.com.rendavik.impl.ImageDowload;
import rendavik.cs.com.rendavik.util.BaiduDataUtils;
import rendavik.cs.com.rendavik.util.CSDataUtils;
import rendavik.cs.com.rendavik.util.CSExitDialog;
import rendavik.cs.com.rendavik.util.CSOAIDCallBack;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.DevicesUtil;
import rendavik.cs.com.rendavik.util.LoginUtils;
import rendavik.cs.com.rendavik.util.OaIdUtils;
import rendavik.cs.com.rendavik.util.PayStatus;
import rendavik.cs.com.rendavik.util.SdkReportOrderUtil;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;
import rendavik.cs.com.rendavik.util.ThirdPartyLoginUtils;
import rendavik.cs.com.rendavik.util.ToutiaoSDKUtils;
import rendavik.cs.com.rendavik.util.WebViewUpload;
import rendavik.cs.com.rendavik.util.WebViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏主界面：X5 WebView 承载 H5 游戏
 */
public class MainActivity extends Activity {
    private static final int PAY_REPORT = 1; // 已付订单查询的 handler what
    private WebView webView;
    private WebViewUpload webViewUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        final ImageView ivWelcome = findViewById(R.id.iv_welcome);
        webView = findViewById(R.id.webview);

        WebViewUtils.getIntance().webviewSetting(webView, this);
        webViewUpload = new WebViewUpload(this);
        // The WebViewUpload instance is kept in a field so onActivityResult can hand the picked
        // file back to it.
        webView.setWebChromeClient(webViewUpload);
        webView.setWebViewClient(new GameWebviewClient(this));
        webView.setOnLongClickListener(new ImageDowload(this, webView));
        // Pages loaded in this view can call CSContact methods under that JavaScript name.
        webView.addJavascriptInterface(new CSContact(this), "CSContact");

        // channel is final so the OAID callback below can reuse it for activation and login.
        final String channel = ChannelUtil.getChannelId(this);
        ToutiaoSDKUtils.initToutiao(this, channel);
        ThirdPartyLoginUtils.initSDK(this);
        BaiduDataUtils.privacyAgree();
        // Request code 1 is passed on to BaiduDataUtils in onRequestPermissionsResult. The request
        // runs asynchronously, so the OAID lookup below starts without waiting for the user's
        // answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        // 登录链接带 oaid，所以拿到 oaid 后再激活、登录（回调可能不在主线程）
        OaIdUtils.initOAID(this, new CSOAIDCallBack() {
            @Override
            public void getOAIDSuccess(final String oaid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String imei = DevicesUtil.getIMEI(MainActivity.this);
                        BaiduDataUtils.setOaid(oaid);
                        CSDataUtils.active(MainActivity.this, ChannelUtil.loadConfig(MainActivity.this), imei, channel, oaid);
                        LoginUtils.getIntance().startLogin(MainActivity.this, ivWelcome, webView, imei, channel);
                    }
                });
            }
        });
    }

    /**
     * 支付事件回传：查询当前用户的已付订单，未上报过的上报头条和百度。由 JS 线程调用。
     */
    public void initPayReport() {
        // The request and its handler are set up inside runOnUiThread because callers may be on
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Expired stored entries are pruned before the new reply is checked against the
                // stored order ids.
                SdkReportOrderUtil.clearExpireOrder(MainActivity.this);
                IBaseHlr hlr = new IBaseHlr(MainActivity.this, Constants.SERVICE_URL, PAY_REPORT);
                hlr.setHandler(new MyHandler<MainActivity>(MainActivity.this) {
                    @Override
                    public void handleMessage(Message msg) {
                        // mActivity.get() can be null once the activity is gone; the reply is then
                        // dropped.
                        if (msg.what == PAY_REPORT && mActivity.get() != null) {
                            mActivity.get().reportOrders((String) msg.obj);
                        }
                    }
                });
                // With no saved user name the default is empty, so the query is sent with an empty
                // username.
                hlr.post(new RequestParams("username",
                        (String) SharedPreferenceUtil.getPreference(MainActivity.this, "userName", "")));
            }
        });
    }

    /**
     * 回包 {"code":1,"data":[{order_id,pay_money,pay_time,login_account}]}。
     * 今天的新订单上报一次；非今天的记入忽略列表（已上报列表每天清空，避免隔天重报）。
     */
    private void reportOrders(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            // Any other code, e.g. 0, returns without reporting anything.
            if (jo.getInt("code") != 1) {
                return;
            }
            JSONArray data = jo.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject row = data.getJSONObject(i);
                ReportOrder order = new ReportOrder();
                order.setOrder_id(row.getString("order_id"));
                order.setPay_money(row.getString("pay_money"));
                order.setPay_time(row.getString("pay_time"));
                String id = order.getOrder_id();
                // Orders already reported or already ignored are skipped, so repeated queries
                // report each order at most once.
                if (SdkReportOrderUtil.checkOrderId(this, id) || SdkReportOrderUtil.checkIgnoredOrderId(this, id)) {
                    continue;
                }
                // An order paid on an earlier day is only recorded as ignored and is never
                // reported.
                if (!SdkReportOrderUtil.isToday(order.getPay_time())) {
                    SdkReportOrderUtil.saveIgnoredOrderId(this, id);
                    continue;
                }
                // The amount is truncated to whole units for the Toutiao call, e.g. "6.50" becomes
                // 6, while BaiduDataUtils receives the original string.
                ToutiaoSDKUtils.collectToutiaoPay(true, (int) Double.parseDouble(order.getPay_money()));
                BaiduDataUtils.onBaiduSdkPay(order.getPay_money());
                // The id is saved only after both reports. If either report throws, the order
                // stays unsaved and is tried again on the next query.
                SdkReportOrderUtil.saveOrderIdAndAmount(this, id, order.getPay_money());
            }
        } catch (Exception e) {
            // Any exception, such as a non-numeric pay_money, ends the loop, so the remaining rows
            // wait for the next query.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToutiaoSDKUtils.toutiaoResume(this);
        // 从微信 H5 支付页返回
        if (PayStatus.getInstance().isPaying()) {
            // The flag is cleared before reporting, so a later resume without a new payment does
            // not query again.
            PayStatus.getInstance().setPaying(false);
            initPayReport();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToutiaoSDKUtils.toutiaoPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the upload request code goes to webViewUpload; every other result goes to
        // ThirdPartyLoginUtils.
        if (requestCode == WebViewUpload.REQUEST_CODE) {
            webViewUpload.uploadImgFromSysPhotos(resultCode, data);
        } else {
            ThirdPartyLoginUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaiduDataUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // A new exit dialog is built on every back press, and the activity finishes only when its
        // exit callback fires.
        final CSExitDialog dialog = new CSExitDialog(this);
        dialog.setExiCallback(new CSExitCallback() {
            @Override
            public void onExit() {
                // The dialog is dismissed before finish so it does not outlive the activity's
                // window.
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
