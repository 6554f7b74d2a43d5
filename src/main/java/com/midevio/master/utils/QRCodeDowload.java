/*
 * Long-press listener for a WebView. When the pressed item is an image whose URL contains
 * "cs_wechat_qrcode.jpg", it passes that URL and the activity to ImageDowload.loadBitmap.
 */
package com.midevio.master.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/**
 * 长按二维码下载其中的内容
 */
public class QRCodeDowload implements View.OnLongClickListener {
	private WebView mWebview;

	private Activity mActivity;
	
	/**
	 * 构造方法
	 * @param activity 上下文
	 * @param webView 
	 */
	public QRCodeDowload(Activity activity, WebView webView) {
		mActivity = activity;
		this.mWebview = webView;
	}

	@Override
	public boolean onLongClick(View v) {
		WebView.HitTestResult htr = mWebview.getHitTestResult(); // 获取所点击的内容

		if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE) { // 判断所点击的类型是否为图片类型
			// For IMAGE_TYPE results, getExtra holds the image URL.
			if (htr.getExtra().contains("cs_wechat_qrcode.jpg")) { // 所点击的图片是否为二维码
				String url = htr.getExtra(); // 获取图片的url地址
				// 下载图片
				ImageDowload.loadBitmap(mActivity, url, null);
			}
		}
		// Returning false leaves the long press unconsumed on every path.
		return false;
	}

}
