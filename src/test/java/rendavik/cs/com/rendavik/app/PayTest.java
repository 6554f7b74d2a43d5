/*
 * Robolectric tests of the in-game pay flow. Each test builds the game screen through game(),
 * which waits until the page has registered its QQPay bridge and drains the activity starts made
 * during launch. openPayPage then calls QQPay.getPayUrl and returns the Pay bridge of the dialog
 * that call opened. The tests drive that bridge and check the requests StandInServer recorded, the
 * activities started, the toasts and the process-wide PayStatus flag. The dialog field is set only
 * by openPayPage, so it must run before any dialog assertion.
 */
package rendavik.cs.com.rendavik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;

import java.io.*;
import java.util.Scanner;
import java.util.zip.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import rendavik.cs.com.rendavik.MainActivity;
import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.util.PayStatus;
import standin.*;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Cashier page handed to getPayUrl; openPayPage checks that the dialog's web view loaded
     * exactly this. The referer the WeChat tests expect equals its scheme and host.
     */
    static final String CASHIER = "https://h5-pay.example/cashier?order=7";
    /**
     * Order JSON for the old platform. The first test expects its fields in the pay.php form under
     * other names (userID as username, total_fee as amount, sid as _server), with the non-ASCII
     * role and the space and ampersand in extra_info arriving unchanged. The third test blanks sid
     * to reach the missing-server toast.
     */
    static final String ORDER = "{\"sid\":\"s3\",\"userID\":\"u42\",\"total_fee\":\"6\",\"role_id\":\"r1\",\"role\":\"勇者+1\","
            + "\"gid\":\"1001\",\"extra_info\":\"a b&c\",\"game\":\"1001\"}";
    StandInServer server;
    CSPayDialog dialog;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // PayStatus is a singleton that outlives a test, so a paying flag left by an earlier test
        // would break the isPaying false check in noWeChatOrClosedServerOpensNothing.
        PayStatus.getInstance().setPaying(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game screen as the player sees it: MainActivity logged in, LoginUtils has registered the page's bridges. */
    static <T extends Activity> T game(Class<T> cls) throws Exception {
        T a = Robolectric.buildActivity(cls).setup().get();
        // The bridge lookup is polled (up to Looping's default 15 s) rather than read once,
        // because bridge() returns null until the page has registered the name.
        Looping.until(() -> bridge(a, "QQPay") != null);
        while (shadowOf(a).getNextStartedActivity() != null) ; // the permission request
        return a;
    }

    static android.webkit.WebView web(View x5) {
        // The Tencent view wraps a platform WebView, and Robolectric's WebView shadow, with its
        // javascript interfaces and loaded URLs, is reached only through that inner view.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) x5).getView();
    }

    static Object bridge(Activity a, String name) {
        return shadowOf(web(a.findViewById(R.id.webview))).getJavascriptInterface(name);
    }

    static void assertView(String url, Intent i) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    static void installWeChat() {
        // Registers com.tencent.mm with the shadow package manager so the app's install check
        // finds WeChat; without it doOfficeWXPay only shows a toast, as the third test shows.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** QQPay.getPayUrl: the pay dialog loads the cashier and offers the "Pay" bridge. */
    CSPay openPayPage(Activity a) {
        ((CSQQPay) bridge(a, "QQPay")).getPayUrl(CASHIER);
        // Runs whatever getPayUrl queued on the main looper, so the dialog exists before
        // getLatestDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (CSPayDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.webkit.WebView w = web(dialog.findViewById(R.id.wv_pay));
        assertEquals(CASHIER, shadowOf(w).getLastLoadedUrl());
        return (CSPay) shadowOf(w).getJavascriptInterface("Pay");
    }

    @Test
    public void weChatPayOldPlatformPostsOrderAndOpensWeChatPage() throws Exception {
        installWeChat();
        MainActivity a = game(MainActivity.class);
        openPayPage(a).doOfficeWXPay(ORDER);
        // The order is posted off the main thread. Peeking rather than taking leaves the intent in
        // place for getNextStartedActivity below.
        Looping.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        StandInServer.Request r = server.last("gameapi.example/pay.php");
        // Expected form as name/value pairs: the ORDER fields under the app's names, plus the
        // fixed pid, json, paymode and device_info values the app adds.
        String[] sent = {"username", "u42", "amount", "6", "_server", "s3", "pid", "232", "role_id", "r1", "role", "勇者+1",
                "gid", "1001", "extra_info", "a b&c", "json", "2", "paymode", "1", "game", "1001", "device_info", "AND_SDK"};
        // The field name is the assertion message, so a failure says which field differs.
        for (int i = 0; i < sent.length; i += 2) assertEquals(sent[i], sent[i + 1], r.param(sent[i]));
        // The WeChat page URL is whatever pay.php answered, and the intent has to carry it
        // unchanged.
        String mweb = new JSONObject(r.response).getString("mweb_url");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WXWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(mweb, i.getStringExtra("url"));
        assertEquals("https://h5-pay.example", i.getStringExtra("referer"));
        // Opening the WeChat page sets the shared paying flag and closes the pay dialog.
        assertTrue(PayStatus.getInstance().isPaying());
        assertFalse(dialog.isShowing());

        // WeChat's H5 pay page: Referer sent, weixin:// handed to WeChat
        WXWebViewActivity wx = Robolectric.buildActivity(WXWebViewActivity.class, i).setup().get();
        android.webkit.WebView w = web(wx.findViewById(R.id.webview));
        assertEquals(mweb, shadowOf(w).getLastLoadedUrl());
        assertEquals("https://h5-pay.example", shadowOf(w).getLastAdditionalHttpHeaders().get("Referer"));
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "weixin://wap/pay?prepayid=wx1");
        assertView("weixin://wap/pay?prepayid=wx1", shadowOf(wx).getNextStartedActivity());
        assertTrue(wx.isFinishing());
    }

    /** A build whose assets/h5game.properties differs: the game started with another config. */
    public static class ConfiguredGame extends MainActivity {
        /**
         * Static because Robolectric constructs the activity itself; gameWithConfig sets it before
         * game() runs, so the first getAssets call already returns the rebuilt archive.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    static ConfiguredGame gameWithConfig(String from, String to) throws Exception {
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // file. ISO-8859-1 on both read and write keeps every byte as it was. Example:
        // "platform=0" becomes "platform=1" and nothing else changes.
        String props = new Scanner(RuntimeEnvironment.getApplication().getAssets().open("h5game.properties"), "ISO-8859-1")
                .useDelimiter("\\A").next().replace(from, to);
        // The changed file is zipped under assets/ in a temporary archive, which addAssetPath then
        // serves as the only asset source.
        File apk = File.createTempFile("config", ".apk");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("assets/h5game.properties"));
            z.write(props.getBytes("ISO-8859-1"));
        }
        ConfiguredGame.assets = new AssetManager();
        ConfiguredGame.assets.addAssetPath(apk.getPath());
        return game(ConfiguredGame.class);
    }

    @Test
    public void weChatPayNewPlatformOpensPayInfoWithH5Referer() throws Exception {
        installWeChat();
        ConfiguredGame a = gameWithConfig("platform=0", "platform=1");
        // With platform=1 the argument is a pay page URL instead of an order JSON, and it goes
        // straight into the intent.
        openPayPage(a).doOfficeWXPay("https://h5-pay.example/mweb/pay?order=n1");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WXWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://h5-pay.example/mweb/pay?order=n1", i.getStringExtra("url"));
        assertEquals("https://h5-pay.example", i.getStringExtra("referer"));
        // server.last gives null here, so no pay.php request was recorded on this platform.
        assertNull(server.last("pay.php"));
    }

    @Test
    public void noWeChatOrClosedServerOpensNothing() throws Exception {
        MainActivity a = game(MainActivity.class);
        CSPay pay = openPayPage(a);
        pay.doOfficeWXPay(ORDER);
        // Without WeChat registered, the call stops at this toast.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        installWeChat();
        // An empty sid leaves no server id. That toast arrives asynchronously, so it is polled;
        // afterwards nothing has started, the dialog is still open and paying is still false.
        pay.doOfficeWXPay(ORDER.replace("s3", ""));
        Looping.until(() -> "请配置游戏区服".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(dialog.isShowing());
        assertFalse(PayStatus.getInstance().isPaying());
    }

    /** The page's other calls: external browser, close, and the pay report for the logged-in player. */
    @Test
    public void payPageBrowserCloseAndPayReport() throws Exception {
        MainActivity a = game(MainActivity.class);
        ((JSUtils) bridge(a, "AndroidUtils")).loginAction("{\"userName\":\"u42\"}");
        CSPay pay = openPayPage(a);
        pay.jumpBrowser("https://h5-pay.example/help");
        assertView("https://h5-pay.example/help", shadowOf(a).getNextStartedActivity());
        // With checkActivities(true), startActivity throws for an intent no activity resolves.
        // jumpBrowser gets past that (the test goes on) and records no start.
        shadowOf(a.getApplication()).checkActivities(true); // a link no installed app opens
        pay.jumpBrowser("market://details?id=none");
        assertNull(shadowOf(a).getNextStartedActivity());
        pay.closePayUI();
        assertFalse(dialog.isShowing());
        // The report reaches pay_order.php in the background, carrying the name given to
        // loginAction.
        pay.payAction("{\"result\":\"ok\"}");
        Looping.until(() -> server.last("pay_order.php") != null);
        assertEquals("u42", server.last("pay_order.php").param("username"));
    }
}
