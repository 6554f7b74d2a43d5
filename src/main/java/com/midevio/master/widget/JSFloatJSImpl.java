/*
 * Exposes methods that JavaScript in a WebView can call through @JavascriptInterface. These
 * methods copy text to the clipboard, show toasts, open a URL in an external app, show a gift-code
 * dialog and close the popup dialog passed in at construction. hideFloat stores a visibility flag
 * in the public field isShowFloat.
 */
package com.midevio.master.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.midevio.master.utils.LogUtil;

/**
 * 悬浮窗JSImpl声明
 */
public class JSFloatJSImpl {

	/**
	 * webview 所在的activity
	 */
	private Activity mActivity;
	private JSPopupDialog popupDialog;
	/**
	 * Starts true; only hideFloat changes it, and only for the strings "0" and "1".
	 */
	public boolean isShowFloat = true;
	public JSFloatJSImpl(Activity activity, JSPopupDialog dialog) {
		this.mActivity = activity;
		this.popupDialog = dialog;
	}
	/**
	 * 切换账号
	 */
	@JavascriptInterface
	public void switchAccount() {
	}

	/**
	 * 修改密码
	 */
	@JavascriptInterface
	public void modifyPws(String account, String password) {
	}

	/**
	 * 关闭悬浮框
	 */
	@JavascriptInterface
	public void closeFloat() {
		popupDialog.dismiss();
	}

	/**
	 * 不绑定手机则是否自动弹出登录窗口
	 */
	@JavascriptInterface
	public void autoLogin(boolean isAuto) {
		// TODO 无此功能
	}

	/**
	 * 剪切板复制
	 * 
	 * @param content
	 *            需要复制的文字
	 */
	@JavascriptInterface
	public void clientCopy(String content) {
		// Null or empty text is ignored, so nothing is copied and no toast appears.
		if (!TextUtils.isEmpty(content)) {
			ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content);
			Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 打开浏览器跳转到url
	 * 
	 * @param url
	 */
	@JavascriptInterface
	public void openBrowser(String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// BROWSABLE plus a null component lets the system resolve any app that can open the
			// URL, not one fixed target.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(url));
			intent.setComponent(null);
			try {
				mActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) { // no app handles the address
				e.printStackTrace();
			}
		}
	}

	/**
	 * 轻提示
	 * 
	 * @param content
	 */
	@JavascriptInterface
	public void toastShow(String content) {
		if (!TextUtils.isEmpty(content)) {
			Toast.makeText(mActivity, content, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 显示兑换window
	 * 
	 * @param content
	 */
	@JavascriptInterface
	public void getGitCode(String content, String code) {
		// content: the gift rows (JSON array) the dialog reads; code: the gift code it shows.
		if (!TextUtils.isEmpty(content)) {
			// A new dialog is built for each call; empty content shows nothing.
			JSGitCodeDialog dialog = new JSGitCodeDialog(mActivity);
			dialog.addContent(content, code);
			dialog.show();
		}
	}
	@JavascriptInterface
	public void hideFloat(String isShow) {
		LogUtil.e("libMaster", "hideFloatsds" + isShow);
		// "0" clears the flag and "1" sets it; any other value leaves it unchanged.
		if (isShow.equals("0")) {
			isShowFloat = false;
		}else if (isShow.equals("1")) {
			isShowFloat = true;
		}
	}
}
