/*
 * Robolectric tests of the JavaScript bridges on MainActivity's game page. Each bridge is fetched
 * by name with PayTest's bridge helper and called directly, as the page's script would. Each test
 * gets a fresh StandInServer and game activity. Started activities and services are read off
 * Robolectric's queues, and Looping.until waits for work done off the main thread. Downloads go
 * through UpdateService, built here from the intent the bridge started, and the APK is written to
 * the public Downloads directory.
 */
package rendavik.cs.com.rendavik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static rendavik.cs.com.rendavik.app.PayTest.*;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.*;

import java.io.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import rendavik.cs.com.rendavik.MainActivity;
import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;
import standin.*;

/** The bridges LoginUtils registers for the game page: AndroidUtils, DownloadGame, PrtScFun; and the page's file input. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The QQ group link prefix; the key the server returns is appended to it unchanged.
     */
    static final String QQ_GROUP = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
    /**
     * Its last path part, game_v9.apk, is the file name downloaded() looks for.
     */
    static final String APK = "https://api.game-sdk.example/download/game_v9.apk";
    StandInServer server;
    Application app = RuntimeEnvironment.getApplication();
    MainActivity a;
    JSUtils js;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        a = game(MainActivity.class);
        js = (JSUtils) bridge(a, "AndroidUtils");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the next activity the game activity started off the queue, or returns null if there is
     * none.
     */
    Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void eventReportsAndDeviceInfo() throws Exception {
        // The user name from loginAction's JSON and the one given to todayCollectUserName both end
        // up in shared preferences.
        js.loginAction("{\"userName\":\"p1\"}");
        js.todayCollectUserName("tt1");
        assertEquals("p1", SharedPreferenceUtil.getPreference(a, "userName", ""));
        assertEquals("tt1", SharedPreferenceUtil.getPreference(a, "tt_username", ""));
        JSONObject info = new JSONObject(js.getAndroidInfo());
        // Only the keys are checked, not their values.
        for (String k : new String[]{"IMEI", "uuid", "macAdress", "brand", "model", "os"}) assertTrue(k, info.has(k));
    }

    @Test
    public void browserQQAndInsidePage() {
        js.jumpBrowser("https://m.gamesite.example/news");
        assertView("https://m.gamesite.example/news", next());
        // jumpQQ puts the number into a QQ chat link as uin.
        js.jumpQQ("12345");
        assertView("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1", next());
        js.jumpInside("https://m.gamesite.example/inside");
        Intent i = next();
        assertEquals(InsideWebviewActivity.class.getName(), i.getComponent().getClassName());
        // The inside page is built from the started intent so its web view's last loaded URL can
        // be read.
        InsideWebviewActivity inside = Robolectric.buildActivity(InsideWebviewActivity.class, i).setup().get();
        assertEquals("https://m.gamesite.example/inside", shadowOf(web(inside.findViewById(R.id.inside_webview))).getLastLoadedUrl());
        // From here on every started intent must resolve; the bridge starts nothing for a market
        // link that no app takes.
        shadowOf(app).checkActivities(true); // a link no installed app opens
        js.jumpBrowser("market://details?id=none");
        assertNull(next());
    }

    /** Two arguments: open the link if an app takes it, else download the game. */
    @Test
    public void jumpBrowserFallsBackToDownload() throws Exception {
        String link = "https://m.gamesite.example/get";
        // With no app registered for the link, the bridge toasts and starts the download service
        // with the APK URL instead.
        js.jumpBrowser(link, APK);
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
        Looping.until(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(APK, shadowOf(app).getNextStartedService().getStringExtra("url"));
        assertNull(next());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // Registering a browser for this exact VIEW intent makes the link resolvable, so the
        // second call opens it as a new task.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        js.jumpBrowser(link, APK);
        Intent i = next();
        assertEquals(link, i.getDataString());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The group key comes from the server; with no game number configured nothing is asked. */
    @Test
    public void jumpQQGroup() throws Exception {
        // The argument is empty, yet the request carries game 1001.
        js.jumpQQGroup("");
        Looping.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        StandInServer.Request r = server.last("wvw.game-cn.example/api/qq_group.php");
        assertEquals("1001", r.param("game"));
        assertEquals(QQ_GROUP + r.response, next().getDataString());
        ((JSUtils) bridge(PayTest.gameWithConfig("\ngame=1001", "\ngame="), "AndroidUtils")).jumpQQGroup("");
        // For a game built with an empty game= value, the bridge only toasts, and the last
        // qq_group request is still r, so none was sent.
        assertEquals("尚未初始化", ShadowToast.getTextOfLatestToast());
        assertEquals(r, server.last("qq_group.php"));
    }

    /**
     * The file UpdateService writes for APK: the public Downloads directory, named after the URL's
     * last path part.
     */
    static File downloaded() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "game_v9.apk");
    }

    /**
     * Calls the DownloadGame bridge and waits for the service it starts, which must be
     * UpdateService. Robolectric does not run started services by itself, so this builds the
     * service on that intent and runs create and onStartCommand with flags 0 and start id 1.
     */
    ServiceController<UpdateService> download(String url) throws Exception {
        ((CSDownloadGame) bridge(a, "DownloadGame")).getGameUrl(url);
        Looping.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent svc = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), svc.getComponent().getClassName());
        return Robolectric.buildService(UpdateService.class, svc).create().startCommand(0, 1);
    }

    @Test
    public void downloadGameWritesApkAndStartsInstaller() throws Exception {
        download(APK);
        Looping.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        File apk = downloaded();
        // A length of 96 KiB means the whole APK body from the StandInServer was written.
        assertEquals(96 * 1024, apk.length());
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer intent views the file through a file: URI with the package-archive MIME
        // type.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    /** A plain http link downloads too; a php link without a url part gets a name of its own and keeps the earlier file. */
    @Test
    public void httpAndPhpLinksDownload() throws Exception {
        download("http://api.game-sdk.example/download/game_v9.apk");
        Looping.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(96 * 1024, downloaded().length());
        ((CSDownloadGame) bridge(a, "DownloadGame")).getGameUrl("https://api.game-sdk.example/download.php?id=9");
        Looping.until(() -> shadowOf(app).peekNextStartedService() != null);
        // The php URL has no file name in its path, so its download gets a name ending in
        // 9377.apk, and the earlier game_v9.apk stays.
        assertTrue(shadowOf(app).getNextStartedService().getStringExtra("name").endsWith("9377.apk"));
        assertTrue(downloaded().exists());
    }

    @Test
    public void badLinkOrFailedDownloadInstallsNothing() throws Exception {
        ((CSDownloadGame) bridge(a, "DownloadGame")).getGameUrl("ftp://api.game-sdk.example/download/game_v9.apk");
        // An ftp link is refused with a toast.
        assertEquals("下载链接有问题", ShadowToast.getTextOfLatestToast());
        // The next APK request fails, so the service stops itself, leaving no file and starting no
        // installer.
        server.failNext(".apk");
        UpdateService s = download(APK).get();
        Looping.until(() -> shadowOf(s).isStoppedBySelf());
        assertFalse(downloaded().exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenShotSavesImageToCamera() {
        ((CopyCard) bridge(a, "PrtScFun")).screenShot("", "acc01", "pw01");
        // The screenshot must be the only file in DCIM/Camera, be non-empty, and be followed by
        // the success toast.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
        assertEquals("截图保存成功！", ShadowToast.getTextOfLatestToast());
    }

    /** A file input on the page (API 21+ calls onShowFileChooser) gets the picked image; a cancelled pick answers null. */
    @Test
    public void fileInputGetsPickedImage() {
        android.webkit.WebView w = web(a.findViewById(R.id.webview));
        // Holds what the chooser callback received; it starts as "none" so a null answer can be
        // told apart from no answer.
        Object[] got = {"none"};
        // Cancelled first, then OK; each round opens the chooser again.
        for (int resultCode : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            // true means the app took the request; file chooser params are null here.
            assertTrue(shadowOf(w).getWebChromeClient().onShowFileChooser(w, v -> got[0] = v, null));
            ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(10001, pick.requestCode);
            // The started intent wraps, in EXTRA_INTENT, a GET_CONTENT request for images.
            Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
            assertEquals("image/*", get.getType());
            // The same URI is returned both times; only with RESULT_OK does it reach the callback,
            // as a one-element array.
            shadowOf(a).receiveResult(pick.intent, resultCode, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            if (resultCode == Activity.RESULT_CANCELED) assertNull(got[0]);
        }
        assertArrayEquals(new Uri[]{Uri.parse("content://media/external/images/media/7")}, (Uri[]) got[0]);
    }
}
