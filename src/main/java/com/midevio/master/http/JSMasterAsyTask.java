/*
 * Runs one HTTP request on an AsyncTask background thread and hands the response body to a
 * JSMasterHttpCallBack on the main thread. doPost and doGET store the callback and start the task
 * with the URL and parameter map, adding a third argument for GET. doInBackground then makes up to
 * three attempts and returns the body or null. onPostExecute or onCancelled delivers the outcome
 * at most once, clearing the callback afterwards. A successful call to the login verification URL
 * also saves its cookies to AppPreference.
 */
package com.midevio.master.http;

import android.os.AsyncTask;
import android.util.Log;

import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.utils.AppPreference;
import com.midevio.master.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求
 *
 */
public class JSMasterAsyTask extends AsyncTask<Object, Void, String> {
    private JSMasterHttpCallBack callBack;

    private static final String TAG = "Network_Request";

    private static final int BUFFER_SIZE = 8 * 1024; // 8 KB

    private static final String SERVLET_POST = "POST";

    /**
     * Total number of attempts, not extra retries: retryCount runs 0, 1, 2 and the loop stops when
     * it reaches 3.
     */
    private static final int MAX_RETRY_TIME = 3;

    /**
     * Used only as the connect timeout; no read timeout is set on the connection.
     */
    private static final int TIME_OUT = 15000;

    private int retryCount;

    public static JSMasterAsyTask newInstance() {
        return new JSMasterAsyTask();
    }

    /**
     * As with any AsyncTask, execute runs only once per instance, so each request needs a new
     * object from newInstance(). A null map is swapped for an empty one so prepareParam has a map
     * to read.
     */
    public void doPost(String url, Map<String, Object> params,
                       JSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        if (params == null)
            params = new HashMap<String, Object>();

        execute(url, params);
    }

    public void doGET(String url, Map<String, Object> params,
                      JSMasterHttpCallBack callBack) {
        this.callBack = callBack;

        if (params == null) {
            params = new HashMap<String, Object>();
        }

        // The third argument only marks the request as GET; doInBackground checks just the
        // argument count, not the value. The params go in the URL's query, unencoded as in a
        // POST body.
        String query = prepareParam(params);
        execute(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, params, "GET");
    }

    @Override
    protected String doInBackground(Object... params) {
        String data = null;
        int resCode = 0;

        // The loop ends on the first 200 reply, after the last attempt, or on cancel. For example,
        // three IOExceptions leave data null and retryCount at 3, so null is returned and the
        // callback's onCancel runs. A 200 whose body read throws also ends the loop, with data
        // still null.
        while (data == null && resCode != HttpURLConnection.HTTP_OK
                && retryCount < MAX_RETRY_TIME) {
            if (isCancelled()) {
                data = null;
                break;
            }

            try {
                // A fresh CookieManager is installed as the process-wide default on each attempt.
                // The store read after a 200 therefore holds only the cookies from this attempt,
                // and other HttpURLConnection users in the process share it.
                CookieManager cm = new CookieManager();
                cm.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(cm);

                URL url = new URL((String) params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                setCookie(conn);

                conn.setConnectTimeout(TIME_OUT);

                // Only the argument count picks the method: doGET passes three arguments and
                // doPost passes two.
                if (params.length > 2) {
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    // 设置请求属性
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();
                } else {
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);

                    conn.setRequestMethod(SERVLET_POST);
                    // 设置该HttpURLConnection实例是否自动执行重定向
                    conn.setInstanceFollowRedirects(true);

                    // 设置请求属性
                    conn.setRequestProperty("Charset", "UTF-8");

                    conn.connect();

                    // The body is written after connect(), and its values are not URL-encoded.
                    String body = prepareParam((HashMap<String, Object>) params[1]);
                    Log.e(TAG, "第" + retryCount + "次请求");
                    Log.e(TAG, "请求URL：" + url);

                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(body.getBytes("UTF-8"));
                    out.flush();
                    out.close();
                }

                // A non-200 code is only logged; data stays null and the loop tries again.
                resCode = conn.getResponseCode();
                if (resCode == HttpURLConnection.HTTP_OK) {
                    CookieStore cookieStore = cm.getCookieStore();
                    responseUpdateCookieHttpURL(cookieStore, (String) params[0]);

                    data = new String(readStream(conn.getInputStream()), "UTF-8");
                    Log.e(TAG, "请求成功");
                } else {
                    LogUtil.e("请求失败:" + resCode);
                }
            } catch (ProtocolException pe) {
                data = null;
                Log.e("libMaster", "JSMasterAsyTask-ProtocolException");
            } catch (IOException ioe) {
                Log.e("libMaster", "JSMasterAsyTask-IOException:" + ioe.toString());
            } catch (Exception e) {
                data = null;
                Log.e("libMaster", "JSMasterAsyTask-Exception" + e.toString());
            }

            retryCount++;
        }

        return data;
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        if (callBack != null && !isCancelled()) {
            LogUtil.i("Execute");

            if (data != null) {
                callBack.onResponse(data);
            } else {
                callBack.onCancel();
            }
            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callBack != null) {
            Log.e("libMaster", "网络请求:onCancelled()");
            callBack.onCancel();

            callBack = null;
        }
    }

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order: {a=1, b=x}
     * gives a=1&b=x. Values go in as their string form, a null value as null, and an empty map
     * gives an empty string.
     */
    private static String prepareParam(Map<String, Object> param) {
        StringBuffer sb = new StringBuffer();
        if (param.isEmpty()) {
            return "";
        } else {
            for (String key : param.keySet()) {
                Object value = param.get(key);
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            return sb.toString();
        }
    }

    /**
     * Reads to the end of the stream in 1 KB chunks and closes the input stream before returning
     * the bytes.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len;

        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }

        byte[] data = bos.toByteArray();
        inputStream.close();
        bos.close();

        return data;
    }

    private void setCookie(HttpURLConnection con) {
    }

    /**
     * 保存登录校验接口返回的cookie
     */
    private void responseUpdateCookieHttpURL(CookieStore cookieStore, String urlpath) {
        List<HttpCookie> cookieStoreCookies = cookieStore.getCookies();
        boolean hasPayCookies = false;
        StringBuffer sbu = null;

        if (urlpath.startsWith(JSMasterHttp.URL_LOGIN_VERIFY)) {
            if (!hasPayCookies) {
                sbu = new StringBuffer();
            }

            for (HttpCookie cookie : cookieStoreCookies) {
                String key = cookie.getName();
                String value = cookie.getValue();
                sbu.append(key + "=" + value + ";");
            }
        }

        if (sbu != null)
            AppPreference.instance()
                    .putString("login_verify", sbu.toString());
    }
}
