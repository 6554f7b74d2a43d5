/*
 * Eager singleton, reached through getIntance, that configures a com.tencent.smtt WebView. It
 * switches on JavaScript, DOM storage, file access, script-opened windows and geolocation, and
 * makes the view's background transparent.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.graphics.Color;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView 通用设置
 */
public class WebViewUtils {

	private static final WebViewUtils instance = new WebViewUtils();

	public static WebViewUtils getIntance() {
		return instance;
	}

	public void webviewSetting(WebView webView, Activity activity) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setGeolocationEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
	}
}
