/*
 * Dialog that inflates the "cs_privace_instructions" layout, resolving it by name through
 * ResourceUtil, and dismisses itself when the "txt_close" view is tapped.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class CSMasterPermissionInstructions extends BaseDialog {


    private Context mContext;
    private TextView tvClose;

    public CSMasterPermissionInstructions(Context context) {
        super(context,0.9f);
        mContext = context;
    }

    @Override
    protected void findViewById() {
       tvClose = findViewById(ResourceUtil.getId(mContext,"txt_close"));
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Left empty because the close view gets its own listener in setListener instead of this
     * shared handler.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setListener() {
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext,"cs_privace_instructions"));
    }
}
