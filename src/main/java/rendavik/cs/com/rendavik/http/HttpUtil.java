/*
 * Lazily creates one AsyncHttpClient shared by every caller. It allows up to three redirects,
 * including circular ones, and keeps cookies in a persistent store, so cookies carry across
 * requests. The store uses the application context, so only the context passed on the first call
 * matters.
 */
package rendavik.cs.com.rendavik.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.Header;
import org.apache.http.client.params.ClientPNames;

public class HttpUtil {
	public static AsyncHttpClient asyncHttpClient;
	

	public final static AsyncHttpClient getInstance(Context context) {
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
			asyncHttpClient.getHttpClient()
					.getParams()
					.setParameter(ClientPNames.MAX_REDIRECTS, 3);
			asyncHttpClient.getHttpClient().getParams()
					.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context.getApplicationContext());
			asyncHttpClient.setCookieStore(myCookieStore);
		}
		return asyncHttpClient;
	}

	public static interface HttpResponseHandlerInterface {

		public void onSuccess(int statusCode, Header[] headers, byte[] binaryData);

		public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
				Throwable error);

		public void onStart();
	}

}
