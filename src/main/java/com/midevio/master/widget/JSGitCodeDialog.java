/*
 * Modal dialog that shows a code and a message taken from a JSON response, and that closes only
 * through its two buttons. addContent stores the raw response text and the code, which
 * processLogic later parses into the title and message views. The remaining overrides bind views
 * by resource name, load the layout and attach click handling.
 */
package com.midevio.master.widget;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midevio.master.utils.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSGitCodeDialog extends BaseDialog {

    private Activity mActivity;
    private String response;
    private String title;
    private String gitMsg;
    private String gitName;
    private String referer;
    private String gameId;
    private String gitCode;
    private TextView tvTitle;
    private EditText tv_code;
    private TextView tv_msg;
    private TextView tv_submit;
    private TextView tv_cancle;

    public JSGitCodeDialog(Activity context) {
        super(context,1.0f);
        mActivity = context;
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById("tv_gittitle");
        tv_code = (EditText) findViewById("tv_gitcode");
        tv_msg = (TextView) findViewById("tv_gitdes");
        tv_submit= (TextView) findViewById("tv_submit");
        tv_cancle= (TextView) findViewById("tv_cancle");
    }

    /**
     * Reads response and gitCode, so addContent must have run before this. If parsing fails, the
     * stack trace is printed and the views get whatever fields were assigned before the failure.
     * The url, thumb and ext2 values are stored but not shown.
     */
    @Override
    protected void processLogic() {
        Log.e("tag","res:"+response);
        JSONObject jsonObject = null;
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Only the first object of the JSON array is used.
            jsonObject = jsonArray.getJSONObject(0);
            gameId = jsonObject.getString("url");
            title = jsonObject.getString("title");
            gitName = jsonObject.getString("thumb");
            gitMsg = jsonObject.getString("ext4");
            referer = jsonObject.getString("ext2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvTitle.setText(title);
        tv_msg.setText(gitMsg);
        tv_code.setText("激活码："+gitCode);
    }

    @Override
    protected void setListener() {
        tv_submit.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_show_gitcode");
    }

    /**
     * Submit and cancel both just dismiss the dialog. Views are matched by resource id looked up
     * by name.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() ==ResourceUtil.getId(mActivity, "tv_submit") ){
            dismiss();
        } else if(v.getId() ==ResourceUtil.getId(mActivity, "tv_cancle") ){
            dismiss();
        }
    }

    public void addContent(String str, String code){
        response = str;
        gitCode = code;
    }

    /**
     * Swallows the back key's down event, so back cannot close the dialog. Other keys and the back
     * key's up event go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
