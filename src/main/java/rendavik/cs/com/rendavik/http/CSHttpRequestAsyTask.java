/*
 * Runs one form-encoded POST off the main thread and passes the body text to a
 * CSMasterHttpCallBack. doPost stores the callback and starts the task. doInBackground keeps
 * trying until an HTTP 200 body is read or the attempts run out, and onPostExecute or onCancelled
 * then calls the callback once and clears it. A non-200 status or any exception counts as a failed
 * attempt; after the last one the callback gets onCancel instead of a result.
 */
package rendavik.cs.com.rendavik.http;

import android.os.AsyncTask;
import android.util.Log;

import rendavik.cs.com.rendavik.common.http.CSMasterAsyTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步网络请求
 */
public class CSHttpRequestAsyTask extends AsyncTask<Object, Void, String> {

	/**
	 * Milliseconds, for connecting and for each read.
	 */
	private static final int TIME_OUT = 50000; // 超时时间
	/**
	 * Counts total attempts, not extra retries: the loop stops when retryCount reaches 3. With
	 * 50-second connect and read limits, each attempt can wait 50 s to connect plus 50 s per read.
	 */
	private static final int MAX_RETRY_TIME = 3; // 重试的次数
	private static final String SERVLET_POST = "POST";
	private static final String TAG = "task";
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Not reset between runs, which matches AsyncTask allowing one execute per instance.
	 */
	private int retryCount;
	private CSMasterHttpCallBack callBack;



	/**
	 * http post请求
	 * 
	 * @param p_Url
	 *            Action 接口地址<br/>
	 *            params 接口参数<br/>
	 */
	@SuppressWarnings("unchecked")
	public void doPost(String p_Url, Map<String, ?> params,
			CSMasterHttpCallBack callBack) {
		this.callBack = callBack;

		if (params == null) {
			params = new HashMap<String, Object>();
		}

		Log.e("tag","请求URL:" + p_Url);

		// An AsyncTask can execute only once, so each request needs a new task object.
		this.execute(p_Url, params);
	}

	@Override
	protected String doInBackground(Object... params) {

		String revStr = null;
		// Cancellation is checked only between attempts; an attempt already under way runs until
		// it finishes or times out.
		while (revStr == null && retryCount < MAX_RETRY_TIME) {

			if (isCancelled()) {// 任务已取消
				return null;
			}

			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(
						(String) (params[0])).openConnection();
				conn.setConnectTimeout(TIME_OUT);
				conn.setReadTimeout(TIME_OUT);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod(SERVLET_POST);
				conn.setInstanceFollowRedirects(true);

				conn.setRequestProperty("Charset", "UTF-8");
				conn.connect();

				// params[1] must be a Map, which doPost ensures by replacing null with an empty
				// map.
				String paramStr = prepareParam((Map<String, Object>) (params[1]));
				Log.e("tag", "请求参数：" + paramStr + "");

				DataOutputStream out = new DataOutputStream(
						conn.getOutputStream());
				out.write(paramStr.getBytes("UTF-8"));

				out.flush();
				out.close();

				// Only 200 counts as success. Any other status, including other 2xx codes, leaves
				// revStr null and triggers another attempt.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					byte[] rev = readStream(conn.getInputStream());
					revStr = new String(rev, "UTF-8");
					Log.e("tag", "Post请求方式成功，返回数据如下："
							+ revStr);
				} else {
					revStr = null;
					Log.i("tag", "Post方式请求失败");
				}
				conn.disconnect();

			} catch (ProtocolException protocolException) {
				revStr = null;
				Log.e("tag", "CSMasterAsyTask-ProtocolException");
			} catch (IOException ioException) {
				revStr = null;
				Log.e("tag", "CSMasterAsyTask-IOException");
			} catch (Exception ex) {
				revStr = null;
				Log.e("tag", "CSMasterAsyTask-Exception" + ex.toString());
			}

			retryCount++;
		}

		return revStr;
	}

	@Override
	protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.e("tag", "onPostExecute:" + callBack + "," + isCancelled());
        if (null != callBack && !isCancelled()) {
            Log.e("tag", "网络请求:onPostExecute："+result);
            // A null result means every attempt failed, and it is reported through onCancel.
            if (null != result) {
                callBack.onResponse(result);
            } else {
                callBack.onCancel();
            }
            // Cleared so the callback fires at most once, whichever of the two paths runs.
            callBack = null;
        }
    }
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		Log.e("tag", "onCancelled的callBack不为空");
		if (null != callBack) {
			Log.e("tag", "网络请求:onCancelled()");
			
			callBack.onCancel();
			callBack = null;
		}
	}
	
	
	// 拼接请求参数
	private static String prepareParam(Map<String, Object> params) throws UnsupportedEncodingException {
		// Joins entries as key=value with '&' in the map's iteration order, URL-encoding values
		// but not keys. For example, {name="a b", n=1} gives "name=a+b&n=1". Null values become
		// the text "null".
		StringBuffer sb = new StringBuffer();
		if (params.isEmpty()) {
			return "";
		} else {
			for (String key : params.keySet()) {
				String value = URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
				if (sb.length()<1) {
					sb.append(key).append("=").append(value);
				} else {
					sb.append("&").append(key).append("=").append(value);
				}
			}
		}

		return sb.toString();
	}


	private static byte[] readStream(InputStream in) throws IOException {
		// Copies in 1024-byte chunks until read returns -1, then closes the input stream.
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		byte[] data = bos.toByteArray();
		in.close();
		bos.close();
		return data;
	}

	public static CSMasterAsyTask newInstance() {
		return new CSMasterAsyTask();
	}
}
