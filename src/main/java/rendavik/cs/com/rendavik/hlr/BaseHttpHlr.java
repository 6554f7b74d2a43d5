/*
 * Wraps the shared async HTTP client so subclasses only implement onStart, onSuccess and onFailure
 * for a GET or POST to the stored URL. Each request method checks connectivity first. When online,
 * it builds a response handler that passes results to the subclass; on failure, it also posts a
 * what-0 message with readable error text to the handler from setHandler. When offline, it posts a
 * similar what-0 message at once and returns null instead of a request handle. The failure and
 * offline paths both use that handler, so setHandler has to come before any request.
 */
package rendavik.cs.com.rendavik.hlr;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.http.HttpUtil;
import rendavik.cs.com.rendavik.http.NetUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ========================================================
 * 描述： http请求 + handler
 */
public abstract class BaseHttpHlr<T> {
    /**
     * Besides supplying strings and the connectivity check, its toString is parsed in
     * noLoginOption to get the screen name.
     */
    protected Context mContext;
    /**
     * Every error message arrives here as what 0. The offline branches use it without a null
     * check, so it must be set before a request is made while offline.
     */
    protected Handler mHandler;
    private String mUrl;
    /**
     * Set through setAction for subclasses to read; defaults to 0.
     */
    protected int ACTION = 0;

    private boolean mIsExitReq = false;
    /**
     * When true, messages built in onHttpRequestFailed carry arg1 = 5000. When false, arg1 keeps
     * the obtained message's default.
     */
    private boolean mIsListViewReq = true; // is listview request

    /**
     * The list passed to the list constructors is kept as the same reference, for subclasses to
     * fill.
     */
    protected ArrayList<T> mList;

    /**
     * only url
     *
     * @param context
     * @param url
     */
    public BaseHttpHlr(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    /**
     * async task get list for list view
     *
     * @param context
     * @param url
     * @param List
     */
    public BaseHttpHlr(Context context, String url, ArrayList<T> List) {
        mContext = context;
        mUrl = url;
        mList = List;
    }

    public BaseHttpHlr(Context context, ArrayList<T> list) {
        mContext = context;
        mList = list;
    }

    public BaseHttpHlr(Context context) {
        mContext = context;
    }

    public abstract void onStart();

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    /**
     * Constructors without a url leave mUrl null until this is called. A new value applies to
     * later requests only.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * method get
     */
    public RequestHandle get() {
        // On success only the subclass sees the body. On failure the subclass hook runs first,
        // then onHttpRequestFailed posts the error message.
        if (NetUtil.isNetworkConnected(mContext)) {
            AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    BaseHttpHlr.this.onSuccess(statusCode, headers, responseBody);
                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    BaseHttpHlr.this.onFailure(statusCode, headers, responseBody, error);
                    onHttpRequestFailed(error);
                    error.printStackTrace();
                }
            };

            return HttpUtil.getInstance(mContext).get(mUrl, httpHandler);
        } else {
            // Offline path: shows a toast and sends the request_error text as what 0. The null
            // return means callers must handle a missing handle.
            Toast.makeText(mContext, mContext.getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            Message msg = mHandler.obtainMessage(0);
            msg.obj = mContext.getString(R.string.request_error);
            mHandler.sendMessage(msg);
            return null;
        }

    }

    /**
     * 不带参数的post 方法
     *
     * @return
     */
    public RequestHandle post() {
        if (NetUtil.isNetworkConnected(mContext)) {
            AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    BaseHttpHlr.this.onSuccess(statusCode, headers, responseBody);
                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    BaseHttpHlr.this.onFailure(statusCode, headers, responseBody, error);
                    onHttpRequestFailed(error);
                    error.printStackTrace();
                }
            };
            // Null params means the POST carries no form parameters.
            return HttpUtil.getInstance(mContext).post(mContext, mUrl, null, httpHandler);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            Message msg = mHandler.obtainMessage(0);
            // This offline branch sends a fixed string, not the request_error text the other
            // branches use.
            msg.obj = "无语";
            mHandler.sendMessage(msg);
            return null;
        }

    }

    public RequestHandle post(final RequestParams param) {

        if (NetUtil.isNetworkConnected(mContext)) {
            AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    BaseHttpHlr.this.onSuccess(statusCode, headers, responseBody);
                    // Only the RequestParams and StringEntity posts run noLoginOption, and only
                    // after the subclass has handled the success.
                    noLoginOption(responseBody); // (for exit request)
                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    BaseHttpHlr.this.onFailure(statusCode, headers, responseBody, error);
                    onHttpRequestFailed(error);
                    error.printStackTrace();
                }
            };
            return HttpUtil.getInstance(mContext).post(mContext, mUrl, param, httpHandler);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            Message msg = mHandler.obtainMessage(0);
            msg.obj = mContext.getString(R.string.request_error);
            mHandler.sendMessage(msg);
            return null;
        }

    }

    public RequestHandle post(final StringEntity param) {

        if (NetUtil.isNetworkConnected(mContext)) {

            AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    BaseHttpHlr.this.onSuccess(statusCode, headers, responseBody);
                    noLoginOption(responseBody); // (for exit request)
                }


                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    BaseHttpHlr.this.onFailure(statusCode, headers, responseBody, error);
                    onHttpRequestFailed(error);
                    error.printStackTrace();
                }

            };
            // Sends the entity as the request body with content type application/json.
            return HttpUtil.getInstance(mContext).post(mContext, mUrl, param, "application/json", httpHandler);
        } else {
            // Unlike the other offline branches, no toast is shown here; only the handler message
            // is sent.
            Message msg = mHandler.obtainMessage(0);
            msg.obj = mContext.getString(R.string.request_error);
            mHandler.sendMessage(msg);
            return null;
        }

    }

    /**
     * Takes the class name from the context's default toString. For example,
     * "rendavik.cs.com.rendavik.MainAty@4a1b" gives "MainAty". The work is skipped when the name
     * is LoginAty. The toString must contain '@' after its last '.', or substring throws.
     */
    private void noLoginOption(final byte[] responseBody) {
        if (!mContext.toString().substring(mContext.toString().lastIndexOf(".") + 1,
                mContext.toString().indexOf("@")).equals("LoginAty")) {
            // The body is decoded with the platform default charset and parsed off the main
            // thread. A non-JSON body, or one without an integer "state", only logs the
            // JSONException.
            AsyncTask<String, Integer, Void> task = new AsyncTask<String, Integer, Void>() {
                @Override
                protected Void doInBackground(String... arg0) {
                    try {

                        JSONObject obj = new JSONObject(arg0[0]);
                        int state = obj.getInt("state");
                        if (state == 0) {
                            if (mIsExitReq) {

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return null;
                }

            };
            task.execute(new String(responseBody));
        }
    }

    private void onHttpRequestFailed(Throwable error) {
        // A null error, or no handler set, means no message is sent.
        if (error == null)
            return;

        String errorMsg = error.toString();

        if (mHandler == null)
            return;
        Message msg = mHandler.obtainMessage(0);

        if (mIsListViewReq)
            msg.arg1 = 5000;

        // Failures whose exception text mentions an unreachable host, a refused connection or a
        // failed target server get the server-error text; all others get request_error. For
        // example, "ConnectException: ... (Connection refused)" contains "refused", so it gets the
        // server-error text.
        if (errorMsg.contains("target server failed") || errorMsg.contains("EHOSTUNREACH")
                || errorMsg.contains("refused"))
            msg.obj = "服务器异常,请稍后重试";
        else
            msg.obj = mContext.getString(R.string.request_error);

        mHandler.sendMessage(msg);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setAction(int ac) {
        ACTION = ac;
    }

    public void setIsListViewRequest(boolean is) {
        mIsListViewReq = is;
    }

    /**
     * Read only inside noLoginOption's background step.
     */
    public void setIsExitReq(boolean isExitReq) {
        mIsExitReq = isExitReq;
    }

}
