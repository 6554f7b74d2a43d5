/*
 * Handler subclass that forwards a successful response body as a String, using the message id
 * given at construction. Failures are left to the base class's what-0 message. The string
 * conversion and the send happen on an AsyncTask; if that step throws, a what-0 message with the
 * service_error text is sent instead.
 */
package rendavik.cs.com.rendavik.hlr;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.common.Constants;

import org.apache.http.Header;

public class IBaseHlr extends BaseHttpHlr {

    /**
     * Success message id. The context-only constructor leaves it 0, the same what the base class
     * uses for errors, so receivers cannot tell the two apart by what.
     */
    private int mid;

    /**
     * @param context
     * @param url
     * @param what message id sent to the handler on success
     */
    public IBaseHlr(Context context, String url, int what) {
        super(context, url);
        mid = what;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                try {
                    final Message msg = mHandler.obtainMessage(mid);
                    msg.obj = params[0];

                    msg.what = mid;

                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = mHandler.obtainMessage(0);
                    msg.obj = mContext.getString(R.string.service_error);
                    msg.what = 0;

                    mHandler.sendMessage(msg);
                }
                return null;
            }

        };
        task.execute(new String(responseBody));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Only logs here; the base class then posts the what-0 error message itself.
        error.printStackTrace();
    }

    @Override
    public void onStart() {

    }

    public IBaseHlr(Context context) {
        // Targets Constants.SERVICE_URL with mid left at its default 0.
        super(context, Constants.SERVICE_URL);
    }
}
