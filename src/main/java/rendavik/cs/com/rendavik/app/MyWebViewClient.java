/*
 * Serves page resources from the app's assets as a WebViewClient for the SDK WebView, logging each
 * intercepted URL, navigation and loaded resource. shouldInterceptRequest sends every URL to
 * getWebResourceResponse, which removes the scheme and host, opens the rest as an asset, and picks
 * a MIME type from the first extension test the URL matches. If the asset is missing, the base
 * class's response stays in place. Navigation decisions are left to the base class, and
 * certificate errors cancel the load.
 */
package rendavik.cs.com.rendavik.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;

public class MyWebViewClient extends WebViewClient {
    /**
     * Supplies getAssets for each intercepted request.
     */
    private Context mContext;

    public MyWebViewClient(Context context) {
        this.mContext = context;
    }

    /**
     * 拦截H5加载的资源，优先从assets中读取。
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.e("tag", "拦截URL:" + url);
        // Starting from the base class's answer means a failed asset lookup returns it unchanged.
        WebResourceResponse response = super.shouldInterceptRequest(view, url);
        response = getWebResourceResponse(response, url);
        return response;
    }

    /**
     * 打印跳转的URL
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Log.e("tag", "shouldOverrideUrlLoading：" + webResourceRequest.getUrl());
        // This only logs; whether the WebView loads the URL is decided by the base class's return
        // value.
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        Log.e("tag", "onLoadResource加载资源：" + s);
        super.onLoadResource(webView, s);
    }

    private WebResourceResponse getWebResourceResponse(WebResourceResponse response, String url) {
        WebResourceResponse webResourceResponse = response;
        Log.e("tag", "截取url:" + url);
        String path;
        //去掉协议和域名，剩余部分作为assets中的路径
        path = url.substring(url.indexOf("/", url.indexOf("//") + 2) + 1);
        // The tests run in this order against the whole URL, so the first extension found anywhere
        // wins, even one in the host or query string.
        if (url.contains(".png")) {
            try {
                webResourceResponse = new WebResourceResponse("image/png", "UTF-8", mContext.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".jpg")) {
            try {
                webResourceResponse = new WebResourceResponse("image/jpeg", "UTF-8", mContext.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".gif")) {
            try {
                webResourceResponse = new WebResourceResponse("image/gif", "UTF-8", mContext.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".js") && !url.contains(".json")) {
            try {
                webResourceResponse = new WebResourceResponse("application/x-javascript", "UTF-8", mContext.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".css")) {
            try {
                webResourceResponse = new WebResourceResponse("text/css", "UTF-8", mContext.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Everything else, including page HTML, is also tried as an asset with no MIME type.
            try {
                webResourceResponse = new WebResourceResponse(null, "UTF-8", mContext.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return webResourceResponse;
    }


    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
    }

    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Any certificate error cancels the load instead of proceeding with it.
        sslErrorHandler.cancel();//证书错误时中止加载
    }

}
