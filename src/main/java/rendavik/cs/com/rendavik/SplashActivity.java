/*
 * Shows a full-screen splash image, waits one second, then opens the privacy dialog. When that
 * dialog's callback runs onFinish, it starts X5 web-core initialization and hands off to
 * MainActivity. The handler field ties the delayed step to this activity, and onDestroy clears its
 * queue so a closed screen never runs it.
 */
package rendavik.cs.com.rendavik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.smtt.sdk.QbSdk;

import rendavik.cs.com.rendavik.util.CSMasterPrivateCallBack;
import rendavik.cs.com.rendavik.util.PrivacyUtils;

public class SplashActivity extends Activity {
    private ImageView imageView;
    private Window _window;//定义无导航栏字段
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置窗口标志为全屏窗口

        _window=getWindow();
        WindowManager.LayoutParams params=_window.getAttributes();
        // Sticky immersive mode hides the status and navigation bars; an edge swipe shows them
        // only briefly before they hide again.
        params.systemUiVisibility= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        _window.setAttributes(params);

        setContentView(R.layout.splash_9377);
        imageView = findViewById(R.id.iv_splash);

        // The image is looked up by name at runtime instead of through R.drawable; getIdentifier
        // returns 0 when no drawable named splash exists.
        int resId = getResources().getIdentifier("splash", "drawable", getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        imageView.setImageBitmap(bitmap);

        //用handler延时1秒
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PrivacyUtils.showPrivacyDailog(SplashActivity.this, new CSMasterPrivateCallBack() {
                    @Override
                    public void onFinish() {

                        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                            @Override
                            public void onViewInitFinished(boolean arg0) {
                                // x5內核初始化完成的回调，为true表示x5内核加载成功
                                Log.e("tag", " onViewInitFinished is " + arg0);
                            }

                            @Override
                            public void onCoreInitFinished() {

                            }
                        };
                        // Initialization is started and not awaited, so MainActivity launches
                        // before onViewInitFinished reports whether X5 loaded.
                        QbSdk.initX5Environment(getApplicationContext(),cb);

                        startActivity(new Intent(SplashActivity.this,MainActivity.class));
                        // Finishing removes the splash from the back stack, so Back in
                        // MainActivity does not return here.
                        finish();
                    }
                });

            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Left within the second: the delayed task must not open the dialog on a finished screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
