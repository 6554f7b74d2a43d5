/*
 * WebChromeClient for the Tencent WebView that answers a page's file input by opening the system
 * content chooser for images and handing the chosen Uri back to the page. The host activity must
 * pass results for REQUEST_CODE to uploadImgFromSysPhotos. Only one callback is held at a time, so
 * a new request replaces any pending one.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.tencent.smtt.sdk.ValueCallback;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class WebViewUpload extends WebChromeClient {
    private Activity mActivity;
    public static final int REQUEST_CODE = 10001; //打开系统相册的请求码
    /**
     * Holds the pending page callback from the chooser request until the result arrives, then it
     * is cleared.
     */
    private ValueCallback<Uri> mUploadMessage;

    public WebViewUpload(Activity activity) {
        mActivity = activity;
    }

    public void openFileChooser(ValueCallback valueCallback) {
        mUploadMessage = valueCallback;
        goToPhotos(); //就是通过startActivityForResult打开选图界面
    }
    
    public void goToPhotos() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // acceptType and capture from the page are ignored; only images are offered.
        intent.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "选择操作"), REQUEST_CODE);
    }
    public void uploadImgFromSysPhotos(int resultCode, Intent intent) {
        Uri result = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            // Only the single data Uri is read, so just one picked file is returned.
            result = intent.getData();
        }
        // Passing null when the user cancels still answers the WebView, which otherwise waits on
        // the callback; a result with no chooser pending is dropped.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
        }
        mUploadMessage = null;
    }
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        openFileChooser(valueCallback); }
    public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        openFileChooser(valueCallback);
    }

    // Android 5.0+ 的网页文件选择走这里
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> callback, FileChooserParams params) {
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                // A cancelled pick stays null instead of becoming an empty array.
                callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
        });
        // true tells the WebView that the callback will be answered later through
        // uploadImgFromSysPhotos.
        return true;
    }
}
