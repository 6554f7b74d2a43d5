/*
 * Consent dialog that cannot be cancelled. A web view shows a fixed page, and underlined links
 * open CSMasterPrivateActivity with a type code for each agreement, or stack the permission
 * instructions dialog. One button dismisses the dialog. The other ends the whole app process. View
 * ids are resolved by name at runtime, both when views are found and on each click.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class CSMasterPrivateDialog  extends BaseDialog {
    private Context mContext;
    private TextView txt_privacy_instruction;
    private Button txt_login_register;
    private Button btn_login_login;
    private TextView txt_register_jq_protocol;
    private TextView txt_register_jq_private_protocol;
    private TextView txt_register_jq_private_protocol1;
    private WebView webView;

    public CSMasterPrivateDialog(Context context) {
        super(context, 0.9f);

        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(),"txt_login_register")) {
            // killProcess followed by System.exit ends the whole app, not just this dialog.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if(v.getId() == ResourceUtil.getId(getContext(),"btn_login_login")) {
            dismiss();
        }else if(v.getId() == ResourceUtil.getId(getContext(),"txt_register_jq_protocol")){
           // These codes must match the ones CSMasterPrivateActivity checks ("yhxy", "ysxy",
           // "etyx"); any other code would show its default page.
           showNoticeDialog("yhxy");
        }else if(v.getId() == ResourceUtil.getId(getContext(),"txt_register_jq_private_protocol")){
            showNoticeDialog("ysxy");
        }else if(v.getId() == ResourceUtil.getId(getContext(),"txt_register_jq_private_protocol1")){
            showNoticeDialog("etyx");
        }else if(v.getId() == ResourceUtil.getId(getContext(),"txt_privacy_instructions")){
            // Opens a second dialog on top of this one, using the stored context.
            new CSMasterPermissionInstructions(mContext).show();
        }
    }

    /**
     * 协议
     * @param type
     */
    private void showNoticeDialog(String type) {
        Intent intent = new Intent();
        intent.setClass(getContext(), CSMasterPrivateActivity.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

    @Override
    protected void findViewById() {
        txt_privacy_instruction = (TextView) findViewById("txt_privacy_instructions");
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on right after; the same pair repeats for each link.
        txt_privacy_instruction.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_privacy_instruction.getPaint().setAntiAlias(true);
        txt_login_register = (Button) findViewById("txt_login_register");
        btn_login_login = (Button) findViewById("btn_login_login");
        txt_register_jq_protocol = (TextView) findViewById("txt_register_jq_protocol");
        txt_register_jq_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_register_jq_protocol.getPaint().setAntiAlias(true);
        txt_register_jq_private_protocol = (TextView) findViewById("txt_register_jq_private_protocol");
        txt_register_jq_private_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_register_jq_private_protocol.getPaint().setAntiAlias(true);
        txt_register_jq_private_protocol1 = (TextView) findViewById("txt_register_jq_private_protocol1");
        txt_register_jq_private_protocol1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_register_jq_private_protocol1.getPaint().setAntiAlias(true);
        webView = (WebView) findViewById("webview");
        WebSettings wsettings = webView.getSettings();
        wsettings.setAllowFileAccess(true); //设置允许访问文件数据
        wsettings.setSupportZoom(true);
        wsettings.setBuiltInZoomControls(true);
        wsettings.setUseWideViewPort(true);
        wsettings.setSupportMultipleWindows(false);


        wsettings.setAppCacheEnabled(true);//是否使用缓存
        wsettings.setDomStorageEnabled(true);//DOM Storage
        wsettings.setJavaScriptEnabled(true);
        wsettings.setGeolocationEnabled(true);
        wsettings.setAppCacheMaxSize(Long.MAX_VALUE);
        wsettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wsettings.setLoadWithOverviewMode(true);
        wsettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // The fixed page starts loading during view lookup, before any listener is attached.
        webView.loadUrl("https://m-pt.gameportal.example/QDPopupwindowprotocol");
    }

    @Override
    protected void processLogic() {
        // Back presses and outside taps cannot close the dialog, so only the buttons in onClick
        // remove it.
        setCancelable(false);
    }

    @Override
    protected void setListener() {
        txt_login_register.setOnClickListener(this);
        btn_login_login.setOnClickListener(this);
        txt_register_jq_protocol.setOnClickListener(this);
        txt_register_jq_private_protocol.setOnClickListener(this);
        txt_register_jq_private_protocol1.setOnClickListener(this);
        txt_privacy_instruction.setOnClickListener(this);

    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext,"cs_private_dialog"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }





}
