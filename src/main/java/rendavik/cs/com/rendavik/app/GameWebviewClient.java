/*
 * Answers the web game's resource requests from the app's bundled assets and starts page media
 * playback, acting as a WebViewClient for the SDK WebView. shouldInterceptRequest sends every URL
 * to getWebResourceResponse, which removes the scheme and host, treats the rest as an asset path,
 * and picks a MIME type from the first extension test the URL matches. When the asset cannot be
 * opened, the base class's response is returned unchanged. When a page finishes loading, injected
 * script calls play on its media, tel: links are claimed without being loaded, and certificate
 * errors cancel the load.
 */
package rendavik.cs.com.rendavik.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import rendavik.cs.com.rendavik.util.L;

import java.io.IOException;

public class GameWebviewClient extends WebViewClient {

    /**
     * Source of getAssets for every intercepted request.
     */
    private Context context;

    public GameWebviewClient(Context context) {
        this.context = context;
    }

    /**
     * 拦截H5加载的资源，优先从assets中读取。
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Starts from the base class's answer so that a failed asset lookup falls back to it.
        WebResourceResponse response = super.shouldInterceptRequest(view, url);
        response = getWebResourceResponse(response, url);
        return response;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        //页面加载完成后播放页面中的视频和音频
        view.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
        view.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
    }


    private WebResourceResponse getWebResourceResponse(WebResourceResponse response, String url) {
        L.d("tag", "URL:" + url);
        WebResourceResponse webResourceResponse = response;
        String path;
        //去掉协议和域名，剩余部分作为assets中的路径
        path = url.substring(url.indexOf("/", url.indexOf("//") + 2) + 1);
        // The tests run in this order against the whole URL, so the first extension found anywhere
        // in it wins; a URL containing both .png and .js is served as image/png.
        if (url.contains(".png")) {
            try {
                webResourceResponse = new WebResourceResponse("image/png", "UTF-8", context.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".jpg")) {
            try {
                webResourceResponse = new WebResourceResponse("image/jpeg", "UTF-8", context.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".gif")) {
            try {
                webResourceResponse = new WebResourceResponse("image/gif", "UTF-8", context.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".js") && !url.contains(".json")) {
            try {
                webResourceResponse = new WebResourceResponse("application/x-javascript", "UTF-8", context.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains(".css")) {
            try {
                webResourceResponse = new WebResourceResponse("text/css", "UTF-8", context.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Any other URL, including page HTML, is also tried as an asset, but with no MIME type
            // set.
            try {
                webResourceResponse = new WebResourceResponse(null, "UTF-8", context.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return webResourceResponse;
    }


    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
    }

    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling refuses the page on any certificate error instead of proceeding with it.
        sslErrorHandler.cancel();//证书错误时中止加载
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // Returning true stops the WebView from loading tel: links and starts nothing in their
        // place; every other URL loads normally.
        if (s.startsWith("tel:")) {
            return true;
        }
        return false;
    }

}
