/*
 * Runs one form-encoded POST off the main thread, with up to three attempts, and reports the body
 * or a failure to a HttpRequestCallBack on the main thread. doPost stores the callback and starts
 * the task. doInBackground builds the body with prepareParam and reads the reply with readStream.
 * onPostExecute or onCancelled then invokes the callback once and clears it. An AsyncTask runs
 * only once, so callers take a fresh instance from newInstance for each request.
 */
package cs.wexin.sdk;

import android.os.AsyncTask;
import android.util.Log;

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

public class WXHttpRequestAsyTask extends AsyncTask<Object, Void, String> {
	private static final String TAG = "task";
	private HttpRequestCallBack callBack;
	/**
	 * Attempts made so far; it belongs to this instance, so each new task starts from zero.
	 */
	private int retryCount;
	private static final int MAX_RETRY_TIME = 3;
	/**
	 * 50 000 ms, applied to both connecting and reading on each attempt.
	 */
	private static final int TIME_OUT = 50 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;
	private static final String SERVLET_POST = "POST";

	/**
	 * 供外部调用的方法 检查字段值，如果为空，则表示用默认值
	 */
	public void doPost(final String baseURL,
			Map<String, Object> paramsMap, HttpRequestCallBack callBack) {
		this.callBack = callBack;

		if (paramsMap == null) {
			paramsMap = new HashMap<String, Object>();
		}
		Log.e("tag", "请求URL:" + baseURL);
		// Passes the URL and the map as params[0] and params[1]; the map must be a HashMap,
		// because doInBackground casts it.
		execute(baseURL, paramsMap);
	}

	/**
	 * 后台执行
	 */
	@Override
	protected String doInBackground(Object... params) {
		/**
		 * 重复发送请求。直到最大值
		 */
		String responseData = null;
		// Ends after the first 200 reply or after three attempts; for example, two failures and
		// then a success make three attempts and return the third body.
		while (responseData == null && retryCount < MAX_RETRY_TIME) {
			if (isCancelled()) {
				responseData = null;
				break;
			}
			HttpURLConnection httpURLConnection = null;
			try {
				URL url = new URL((String) params[0]);
				httpURLConnection = (HttpURLConnection) url
						.openConnection();
				httpURLConnection.setConnectTimeout(TIME_OUT);
				httpURLConnection.setReadTimeout(TIME_OUT);
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setUseCaches(false);
				httpURLConnection.setRequestMethod(SERVLET_POST);
				httpURLConnection.setInstanceFollowRedirects(true);
				httpURLConnection.setRequestProperty("Charset", "UTF-8");
				httpURLConnection.connect(); // 连接
				// A Map of any other type fails this cast, which the general catch below treats as
				// a failed attempt.
				HashMap<String, Object> paramsMap = (HashMap<String, Object>) params[1];
				String paramsTemp = prepareParam(paramsMap);
				Log.e("tag", "请求参数：" + paramsMap.keySet());
				DataOutputStream dos = new DataOutputStream(
						httpURLConnection.getOutputStream());
				dos.write(paramsTemp.getBytes("UTF-8"));
				dos.flush();
				dos.close();

				int resultCode = httpURLConnection.getResponseCode();
				// Any status other than 200 counts as a failure and leads to another attempt while
				// attempts remain.
				if (HttpURLConnection.HTTP_OK == resultCode) {
					byte[] data = readStream(httpURLConnection.getInputStream());
					responseData = new String(data, "UTF-8");
					Log.e("tag", "Post请求方式成功，返回数据如下：" + responseData);
				} else {
					responseData = null;
					Log.i("tag", "Post方式请求失败");
				}
			} catch (ProtocolException e) {
				responseData = null;
				Log.e("tag", "CSMasterAsyTask-ProtocolException");

			} catch (IOException e) {
				responseData = null;
				Log.e("tag", "CSMasterAsyTask-IOException");
			} catch (Exception e) {
				responseData = null;
				Log.e("tag", "CSMasterAsyTask-Exception" + e.toString());
			} finally {
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			}
			retryCount++;
		}

		return responseData;
	}

	/**
	 * http post后执行的方法
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("tag", "onPostExecute:" + callBack + "," + isCancelled());
		// A cancelled task, or one that has already reported, does not call back again.
		if (null == callBack || isCancelled()) {
			return;
		}
		Log.e("tag", "网络请求:onPostExecute：" + result);
		if (result != null) {
			callBack.onResponse(result);
		} else {
			callBack.onCancel();
		}
		// Cleared so that the callback fires at most once.
		callBack = null;
	}

	/**
	 * 后台任务取消后自动调用
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		Log.e("tag", "onCancelled的callBack不为空");

		// Runs instead of onPostExecute after cancellation and reports onCancel unless a result
		// was already delivered.
		if (null == callBack) {
			return;
		}
		Log.e("tag", "网络请求:onCancelled()");
		callBack.onCancel();
		callBack = null;
	}

	/**
	 * http post方式提交参数
	 */
	private static String prepareParam(Map<String, Object> paramMap) throws UnsupportedEncodingException {
		// Joins URL-encoded values as key=value pairs separated by &; for example, openid "a b"
		// and type "wx" give openid=a+b&type=wx, in the map's iteration order. An empty map gives
		// an empty body.
		StringBuffer sb = new StringBuffer();
		if (paramMap.isEmpty()) {
			return "";
		} else {
			for (String key : paramMap.keySet()) {
				String value = URLEncoder.encode(String.valueOf(paramMap.get(key)), "UTF-8");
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
	 * 从inputstream流中获数据
	 */
	private static byte[] readStream(InputStream in) throws IOException {

		// Copies the stream in 1024-byte chunks until the end of the stream, then closes it.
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

	public static WXHttpRequestAsyTask newInstance() {
		return new WXHttpRequestAsyTask();
	}
}
