/*
 * Shows one announcement: a title, an HTML body in a WebView, an action button and a close icon
 * that is made visible after a delay. The constructor stores the content, and BaseDialog.onCreate
 * then runs loadLayout, findViewById, processLogic and setListener in that order, so the fields
 * must be set before show(). BaseDialog turns off touch-outside cancel and this class swallows the
 * Back key, so the user can only close the dialog with the close icon, or with the action button
 * when there is no url.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.app.CSExitWebview;

public class CSBulletinDialog extends BaseDialog {
    private TextView mTitle;
    private TextView mBulletin;
    private ImageView mClose;
    private Button btnGo;
    private  String title;
    private  String btName;
    private  String url;
    private  String ext4;
    /**
     * Seconds before the close icon is made visible.
     */
    private int colseTime=0;
    private  WebView webView;
    public CSBulletinDialog(Context context, boolean fullScreen) {
        super(context, fullScreen);
    }

public  CSBulletinDialog(Context context,String title,String url, String ext4,String btName,int colseTime) {
        // Scale 1.0 uses BaseDialog's default sizing for the current orientation.
        super(context, 1.0f);
        this.ext4=ext4;
        this.url=url;
        this.title=title;
        this.btName=btName;
        this.colseTime=colseTime;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cs_bulletin_close:
                this.dismiss();
                break;
            case R.id.btn_click:
                // With no url the button only closes the dialog. Otherwise it opens CSExitWebview
                // with url, title and ext4 as extras, and the dialog stays open behind it.
                if (url==null||url.equals("")) {
                    this.dismiss();
                }else {
                    Intent intent = new Intent(getContext(), CSExitWebview.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("data", ext4);
                    getContext().startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void loadLayout() {
        this.setContentView(R.layout.cs_dialog_bulletin);
    }

    @Override
    protected void findViewById() {
        mTitle = this.findViewById(R.id.txt_bulletin_title);
        mBulletin = this.findViewById(R.id.txt_bulletin);
        btnGo=this.findViewById(R.id.btn_click);
        mClose = this.findViewById(R.id.cs_bulletin_close);
        webView = this.findViewById(R.id.wb_notice);
        // The fixed suffix "公告" is appended to the title, and the button falls back to a fixed
        // label when btName is null or empty.
        mTitle.setText(title + "公告");
        L.e("ext4", ext4);
        if (btName == null || btName.equals("")) {
            btnGo.setText("我知道了");
        } else {
            btnGo.setText(btName);
        }
    }
    @Override
    protected void processLogic() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 禁用缓存
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setBlockNetworkImage(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        L.e("url", url);
        Log.e("tag", "返回html:" + ext4);
        // A body that contains "img" anywhere is loaded as-is. Other text is wrapped in a padded
        // grey div with an 18px font, e.g. "Hello" becomes that div around Hello.
        if (this.ext4.contains("img")) {
            Log.e("tag", "image");
            webView.loadData(ext4, "text/html; charset=UTF-8", null);
        } else {
            Log.e("tag", "样式：" + ext4);
            String cusHtml = "<style>body{margin:0; padding:6px;}</style> <div style=\"background:#f0f0f0; font-size: 18px;\">" + ext4 + "</div>";
            webView.loadData(cusHtml, "text/html; charset=UTF-8", null);

        }
        if (colseTime >= 0) {
            // The total time and the interval are both colseTime seconds, so onFinish runs once
            // after the delay, e.g. colseTime 5 gives 5000 ms before the close icon appears.
            new CountDownTimer(1 * colseTime * 1000, colseTime * 1000) {
                @Override
                public void onTick(long m) {
                }
                @Override
                public void onFinish() {

                    mClose.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }
    @Override
    protected void setListener() {
        mClose.setOnClickListener(this);
        btnGo.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning true on the Back key's down event consumes it, so Back never closes this
            // dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
