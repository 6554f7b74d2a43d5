/*
 * Exit dialog whose body is a web view filled from a server response. On setup it posts a filter
 * request with the package name. It then stores the returned "ext4" text and "url", and renders
 * the text either as raw HTML or as escaped plain text. Touching the web view opens the stored
 * url, or a fixed site when none has arrived, in an external viewer. The close icon only dismisses
 * the dialog; the exit button hands control to the callback given through setExiCallback.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSExitCallback;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSExitDialog extends BaseDialog {
    private Button btnExit;
    private ImageView ivClose;
    private WebView webView;
    private Activity mActivity;
    private CSExitCallback callback;
    private float initX = 0;
    private float initY = 0;
    /**
     * text and url stay null until a response is parsed; url is what a touch on the web view
     * opens.
     */
    private String text;
    private String url;


    public CSExitDialog(Activity activity) {
        super(activity, 1f);
        this.mActivity = activity;
    }

    @Override
    protected void findViewById() {
        btnExit = findViewById(R.id.btn_exit);
        ivClose = findViewById(R.id.iv_exit_close);
        webView = findViewById(R.id.wv_exit);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN starts the intent, so one tap launches a single viewer rather
                // than one per move or up event. Returning false below still lets the web view
                // handle the touch.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    if(!TextUtils.isEmpty(url)){
                        intent.setData(Uri.parse(url));
                    }else{
                        // Fallback for touches made before a url arrived, or when the server sent
                        // an empty one.
                        intent.setData(Uri.parse("https://m.gamesite.example/"));
                    }
                    mActivity.startActivity(intent);
                }
                return false;
            }
        });
    }

    @Override
    protected void processLogic() {
        // Shared settings are applied first; the lines after it override scrollbars and zoom for
        // this dialog.
        WebViewUtils.getIntance().webviewSetting(webView, mActivity);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        //允许缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);//隐藏缩放按钮图表
        webView.setWebViewClient(webViewClient);
        Map<String, Object> map = new HashMap<>();
        map.put("name", "SDK游戏退出");
        map.put("map[title]", mActivity.getPackageName());
        map.put("do", "filter_data");
        map.put("postfix", "sdk_game_quit");
        CSHttpRequestAsyTask.newInstance().doPost(Constants.URL_PAGE_EXIT_GAME, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    // Drops the first and last character before parsing, so the body must be one
                    // object wrapped in a single extra character on each side, such as "[{...}]"
                    // giving "{...}". A missing "ext4" or "url" key throws here and is caught
                    // below.
                    JSONObject object = new JSONObject(response.substring(1, response.length() - 1));
                    text = object.getString("ext4");
                    url = object.getString("url");
                    if (!TextUtils.isEmpty(text)) {
                        // Text containing "img" is trusted as ready HTML and loaded unchanged;
                        // anything else is escaped and wrapped in a styled div.
                        if (text.contains("img")) {
                            Log.e("tag", "加载图片：" + text);
                            webView.loadData(text, "text/html; charset=UTF-8", null);
                        } else {
                            Log.d("TAG", "tuichu: " + text);
                            StringBuilder builder = new StringBuilder();
                            builder.append("<style>body{margin:0; padding:6px;}</style> <div style=\"background:#f0f0f0; font-size: 40px;\">");
                            // Only CRLF breaks become "<br>", e.g. "a\r\nb" gives "a<br>b<br>"; a
                            // lone "\n" stays inside one escaped line.
                            if (text.contains("\r\n")) {
                                String[] split = text.split("\r\n");
                                for (String line : split) {
                                    builder.append(TextUtils.htmlEncode(line)).append("<br>");
                                }
                            } else {
                                builder.append(TextUtils.htmlEncode(text));
                            }

                            builder.append("</div>");
                            webView.loadData(builder.toString(), "text/html; charset=UTF-8", null);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure leaves the web view blank and keeps any earlier text and
                    // url.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void setListener() {
        btnExit.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing only dismisses; the exit button does not dismiss by itself and relies on the
        // callback.
        if (v.getId() == R.id.iv_exit_close) {
            this.dismiss();
        } else if (v.getId() == R.id.btn_exit) {
            callback.onExit();
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.cs_exit);
    }


    private WebViewClient webViewClient = new WebViewClient() {
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Must be called before the exit button is pressed, because onClick calls the callback without
     * a null check.
     */
    public void setExiCallback(CSExitCallback callback) {
        this.callback = callback;
    }
}
