/*
 * Robolectric tests of the game web view that MainActivity sets up: its client serves requests
 * from bundled assets, and a long press on the WeChat QR image saves it to DCIM/Camera. startGame
 * reaches the system WebView inside the X5 view, whose shadow exposes the client and the
 * long-click listener. The download tests run their own StandInServer and stop it in finally.
 * Looping.until waits for the toast that ends a save.
 */
package rendavik.cs.com.rendavik.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import rendavik.cs.com.rendavik.MainActivity;
import rendavik.cs.com.rendavik.R;
import standin.Looping;
import standin.StandInServer;

/** The game web view's asset cache client and QR-code long press, as MainActivity sets them up. */
@RunWith(RobolectricTestRunner.class)
public class CacheAndQrTest {
    /**
     * The only image URL whose long press is expected to save anything.
     */
    private static final String QR = "https://gameapi.example/img/cs_wechat_qrcode.jpg";

    /** The system web view inside MainActivity's X5 game view. */
    private static WebView startGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.webview)).getView();
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    /**
     * listFiles returns null when the directory does not exist; an empty array is returned instead
     * so a count of zero saves can be checked.
     */
    private static File[] camera() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        return files == null ? new File[0] : files;
    }

    /** A long press on an image; Robolectric's web view has no engine for performLongClick, so its listener is called as the view would. */
    private static void longPressImage(WebView web, String url) {
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
    }

    @SuppressWarnings("deprecation")
    @Test
    public void resourcesComeFromAssetsElseNetwork() throws Exception {
        // No server: the login request fails, so GameWebviewClient stays the game view's client.
        WebView web = startGame();
        WebViewClient client = shadowOf(web).getWebViewClient();
        Application app = RuntimeEnvironment.getApplication();

        // A name found in assets is served with that file's bytes; a missing asset gives null,
        // leaving the load to the network.
        WebResourceResponse hit = client.shouldInterceptRequest(web, "https://game.example/h5game.properties");
        assertArrayEquals(read(app.getAssets().open("h5game.properties")), read(hit.getData()));
        assertNull(hit.getMimeType()); // not an image, script or style sheet
        assertNull(client.shouldInterceptRequest(web, "https://game.example/js/missing.js"));
    }

    @Test
    public void longPressOnQrCodeSavesItToCamera() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            WebView web = startGame();
            longPressImage(web, QR);
            Looping.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            // The image was fetched from the StandInServer with status 200 before being saved.
            assertEquals(200, server.last("cs_wechat_qrcode.jpg").status);
            File[] saved = camera();
            assertEquals(1, saved.length);
            assertTrue(saved[0].length() > 0);
            // The last broadcast asks the media scanner to index the saved file.
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent scan = sent.get(sent.size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(Uri.fromFile(saved[0]), scan.getData());
        } finally {
            server.stop();
        }
    }

    @Test
    public void otherImageIgnoredAndFailedDownloadNotSaved() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            WebView web = startGame();
            longPressImage(web, "https://gameapi.example/img/banner.jpg");
            // After the looper idles there is still no request and no toast, so images other than
            // QR are ignored.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(server.last("banner.jpg"));
            assertNull(ShadowToast.getTextOfLatestToast());

            // The next QR fetch returns 500: the failure toast shows and nothing reaches the
            // camera directory.
            server.failNext("cs_wechat_qrcode.jpg");
            longPressImage(web, QR);
            Looping.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
            assertEquals(500, server.last("cs_wechat_qrcode.jpg").status);
            assertEquals(0, camera().length);
        } finally {
            server.stop();
        }
    }
}
