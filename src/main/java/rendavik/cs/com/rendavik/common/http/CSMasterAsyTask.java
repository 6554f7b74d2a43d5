/*
 * Adds a doPost overload that also takes a Context and passes the URL, params and callback
 * straight to the three-argument doPost inherited from CSHttpRequestAsyTask.
 */
package rendavik.cs.com.rendavik.common.http;

import android.content.Context;

import java.util.Map;

import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;

/**
 * 异步 POST 请求，实现在 CSHttpRequestAsyTask
 */
public class CSMasterAsyTask extends CSHttpRequestAsyTask {

	public void doPost(Context context, String p_Url, Map<String, ?> params,
			rendavik.cs.com.rendavik.http.CSMasterHttpCallBack callBack) {
		doPost(p_Url, params, callBack);
	}
}
