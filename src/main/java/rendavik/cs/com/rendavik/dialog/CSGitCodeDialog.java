/*
 * Shows a dialog with a code, a title and a message, all taken from the first object of a JSON
 * array. The caller passes the raw JSON text and the code through addContent, and processLogic
 * then parses the array and fills the views. Both buttons close the dialog; only the cancel button
 * also stores the code in shared preferences as a true flag keyed by the code itself. The back
 * key's down event is consumed, so back cannot close the dialog.
 */
package rendavik.cs.com.rendavik.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.util.BaseDialog;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSGitCodeDialog extends BaseDialog {
    private String response,gitCode;
    private String title,gitName,gitMsg,gameId,referer;
    private TextView tvTitle,tv_msg,tv_submit,tv_cancle;
    private EditText tv_code;
    private Activity mActivity;

    public CSGitCodeDialog(Activity activity) {
        super(activity, 1.00f);
        mActivity = activity;
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.cs_show_gitcode);
    }

    @Override
    protected void findViewById() {
        tvTitle = findViewById(R.id.tv_gittitle);
        tv_code = findViewById(R.id.tv_gitcode);
        tv_msg = findViewById(R.id.tv_gitdes);
        tv_submit = findViewById(R.id.tv_submit);
        tv_cancle = findViewById(R.id.tv_cancle);
    }

    @Override
    protected void processLogic() {

        // Only element 0 is read. An empty array, a non-array string or a missing key throws
        // JSONException, which is only logged. Keys read before the failing one keep their new
        // values, and the rest keep their earlier values (null on a fresh dialog).
        try {
            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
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
        // String concatenation turns a null code into the text "null" after the prefix.
        tv_code.setText("激活码："+gitCode);
    }

    @Override
    protected void setListener() {
        tv_submit.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()== R.id.tv_submit){
            dismiss();
        }else if(view.getId()==R.id.tv_cancle){
            // The code itself is the preference key, so each distinct code gets its own stored
            // true flag.
            SharedPreferenceUtil.savePreference(mActivity,gitCode,true);
            dismiss();
        }
    }

    /**
     * Must be called before processLogic runs, because that method reads response and gitCode.
     */
    public void addContent(String result,String code) {
        response=result;
        gitCode=code;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true only for the down event of back consumes it. Other keys, and back's up
        // event, fall through to the default handling.
        if (keyCode  == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
