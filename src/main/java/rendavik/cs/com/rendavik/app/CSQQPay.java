/*
 * JavaScript bridge that opens a CSPayDialog for a payment URL sent by the page, on the UI thread.
 * Repeated calls within one second are dropped.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import rendavik.cs.com.rendavik.util.L;

import java.util.Calendar;

public class CSQQPay {

    private Activity activity;
    /**
     * Minimum gap in milliseconds between two dialogs.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    public CSQQPay(Activity activity) {
        this.activity = activity;
    }


    @JavascriptInterface
    public void getPayUrl(final String payUrl) {
        L.e("tag","wwwpayUrl:" +payUrl);

        /**
         * 拉起支付页面
         */
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // lastClickTime starts at 0, so the first call always opens a dialog. With calls
                // at 5000 and 5600 ms the second is dropped, while a call at 6100 opens a new one.
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    CSPayDialog payDialog = new CSPayDialog(activity,payUrl);
                    payDialog.show();
                }
            }
        });

    }


}
