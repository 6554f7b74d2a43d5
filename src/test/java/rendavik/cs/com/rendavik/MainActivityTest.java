/*
 * Runs MainActivity against StandInServer and checks what it does at start and afterwards. It asks
 * H5KeBaoLink for the game link, loads that link with device parameters into an X5 WebView and
 * registers JS bridges. It also reports activation once, shows an exit dialog on back and reports
 * paid orders. Helpers unwrap the X5 view to the Android WebView Robolectric records, read its
 * last URL and count matching server requests. setUp clears the paying flag of
 * PayStatus.getInstance(), and saved preferences carry over between activities within a test,
 * which the activation and fallback tests rely on.
 */
package rendavik.cs.com.rendavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rendavik.cs.com.rendavik.app.CSContact;
import rendavik.cs.com.rendavik.app.CSDownloadGame;
import rendavik.cs.com.rendavik.app.CSPay;
import rendavik.cs.com.rendavik.app.CSQQPay;
import rendavik.cs.com.rendavik.app.CopyCard;
import rendavik.cs.com.rendavik.app.JSUtils;
import rendavik.cs.com.rendavik.util.CSExitDialog;
import rendavik.cs.com.rendavik.util.DevicesUtil;
import rendavik.cs.com.rendavik.util.PayStatus;
import rendavik.cs.com.rendavik.util.SdkReportOrderUtil;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;
import standin.Looping;
import standin.StandInServer;

/** Main screen: game-page login, activation, back-key exit dialog, pay report. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    StandInServer server;
    /**
     * Set only by a test that answers all requests through StartTest.answerAll; tearDown then
     * stops it instead of server.
     */
    HttpsServer fixed;
    Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        PayStatus.getInstance().setPaying(false);
    }

    @After
    public void tearDown() {
        if (fixed != null) fixed.stop(0);
        else server.stop();
    }

    private static android.webkit.WebView inner(View x5) {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) x5).getView();
    }

    private static String url(MainActivity a) {
        return shadowOf(inner(a.findViewById(R.id.webview))).getLastLoadedUrl();
    }

    /**
     * Matches against host, path, query and body joined together, so a value sent in either the
     * URL or a POST body is counted.
     */
    private long count(String part) {
        return server.requests().stream().filter(r -> (r.host + r.path + "?" + r.query + " " + r.body).contains(part)).count();
    }

    /** Started, with the game URL loaded. */
    private MainActivity started() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup returns before the link request answers, so the helper waits until a URL was
        // loaded.
        Looping.until(() -> url(a) != null);
        return a;
    }

    @Test
    public void gamePageLoadsWithDeviceParametersAndBridges() throws Exception {
        MainActivity a = started();
        // The link request carries the package name, which reappears in the game URL.
        assertEquals(app.getPackageName(), server.last("H5KeBaoLink").param("pkg"));
        Uri u = Uri.parse(url(a));
        assertEquals("game.example", u.getHost());
        assertEquals(app.getPackageName(), u.getQueryParameter("pkg"));
        assertEquals(String.valueOf(DevicesUtil.getIMEI(a)), u.getQueryParameter("device_imei"));
        assertEquals("H5_example", u.getQueryParameter("referer"));
        assertEquals(Build.MODEL, u.getQueryParameter("device_model"));
        assertEquals("android", u.getQueryParameter("device_os"));
        assertEquals("1001", u.getQueryParameter("game"));
        // Only the presence of devices_oaid is checked, not its value.
        assertTrue(u.getQueryParameterNames().contains("devices_oaid"));
        // The loaded URL is saved as loginUrl, the fallback the next test relies on.
        assertEquals(url(a), SharedPreferenceUtil.getPreference(a, "loginUrl", ""));
        assertEquals(View.GONE, a.findViewById(R.id.iv_welcome).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.webview).getVisibility());

        android.webkit.WebView web = inner(a.findViewById(R.id.webview));
        Object[][] bridges = {{"AndroidUtils", JSUtils.class}, {"QQPay", CSQQPay.class}, {"DownloadGame", CSDownloadGame.class},
                {"PrtScFun", CopyCard.class}, {"CSContact", CSContact.class}};
        for (Object[] b : bridges) assertTrue((String) b[0], ((Class<?>) b[1]).isInstance(shadowOf(web).getJavascriptInterface((String) b[0])));
    }

    /** Empty h5_link: the saved URL is loaded again; with none saved, the welcome image stays and a toast asks to retry. */
    @Test
    public void emptyGameLinkFallsBackToSavedUrl() throws Exception {
        // Every request gets code 1 with an empty h5_link.
        fixed = StartTest.answerAll(server, "{\"code\":1,\"data\":{\"h5_link\":\"\"}}");
        String saved = "https://game.example/h5/index.php?pkg=saved&game=1001";
        SharedPreferenceUtil.savePreference(app, "loginUrl", saved);
        MainActivity a = started();
        assertEquals(saved, url(a));
        assertEquals(View.GONE, a.findViewById(R.id.iv_welcome).getVisibility());

        SharedPreferenceUtil.savePreference(app, "loginUrl", "");
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The failure appears as a toast once the request has answered, so the test waits for it.
        Looping.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求失败，请检查网络重试!", ShadowToast.getTextOfLatestToast());
        assertNull(url(b));
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv_welcome).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void gameLinkServerFailureLeavesWelcomeImage() throws Exception {
        // The link request fails three times; the test waits for the progress dialog shown at
        // start to close.
        server.failNext("H5KeBaoLink", 3);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        Looping.until(() -> !progress.isShowing());
        assertEquals(500, server.last("H5KeBaoLink").status);
        assertNull(url(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_welcome).getVisibility());
    }

    @Test
    public void activationIsReportedOnce() throws Exception {
        server.failNext("device_data.php", 3);
        started(); // requests run one after another: activation has failed once the game URL is loaded
        // data_active stays false after a failed report, so the next start tries again.
        assertEquals(false, SharedPreferenceUtil.getPreference(app, "data_active", false));

        // The second start reports again, and this time the report succeeds.
        started();
        assertEquals(true, SharedPreferenceUtil.getPreference(app, "data_active", false));
        StandInServer.Request r = server.last("device_data.php");
        assertEquals(200, r.status);
        assertEquals("device_data", r.param("do"));
        assertEquals("1001", r.param("game"));
        assertEquals("H5_example", r.param("referer"));
        assertEquals(Build.VERSION.RELEASE, r.param("device_os"));
        // The count after the successful report; a third start must add none.
        long sent = count("device_data.php");

        started();
        assertEquals(sent, count("device_data.php"));
    }

    @Test
    public void backKeyShowsExitDialogAndExitFinishes() throws Exception {
        MainActivity a = started();
        a.onBackPressed();
        CSExitDialog d = (CSExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        android.webkit.WebView content = inner(StartTest.view(d, "wv_exit"));
        // The dialog's WebView gets HTML through loadData after the sdk_game_quit request, which
        // is sent with the package name as map[title].
        Looping.until(() -> shadowOf(content).getLastLoadData() != null);
        StandInServer.Request r = server.last("sdk_game_quit");
        assertEquals(app.getPackageName(), r.param("map[title]"));
        assertEquals("filter_data", r.param("do"));
        assertTrue(shadowOf(content).getLastLoadData().data.contains("<img src=\"https://gameapi.example/img/quit_"));

        // The close icon hides the dialog and keeps the activity, while btn_exit dismisses the
        // dialog and finishes the activity.
        StartTest.view(d, "iv_exit_close").performClick();
        assertFalse(d.isShowing() || a.isFinishing());
        a.onBackPressed();
        StartTest.view(ShadowDialog.getLatestDialog(), "btn_exit").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(a.isFinishing());
    }

    /** Today's paid orders are reported once; older ones are ignored. */
    @Test
    public void payReportReportsEachPaidOrderOnce() throws Exception {
        SharedPreferenceUtil.savePreference(app, "userName", "u1");
        server.addPaidOrder("o1", "6", "u1");
        // An order dated 2000-01-01 is not today's, so it is marked ignored and left out of the
        // total.
        server.addPaidOrder("old", "30", "u1", "2000-01-01 10:00:00");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // payAction runs on its own thread, as a call from the page's JS bridge would; join waits
        // for it before the test polls.
        Thread js = new Thread(() -> new CSPay(a).payAction("{}")); // as the pay page calls it
        js.start();
        js.join();
        Looping.until(() -> SdkReportOrderUtil.checkOrderId(a, "o1"));
        assertEquals("u1", server.last("pay_order.php").param("username"));
        assertTrue(SdkReportOrderUtil.checkIgnoredOrderId(a, "old"));
        // The reported total holds only o1's 6.
        assertEquals(6, SdkReportOrderUtil.getOrderTotalAmount(a));

        // back from the WeChat pay page
        server.addPaidOrder("o2", "3", "u1");
        // With paying set, the pause and resume check orders again and clear the flag, so o2 is
        // reported and the total becomes 6 + 3 = 9.
        PayStatus.getInstance().setPaying(true);
        c.pause().resume();
        Looping.until(() -> SdkReportOrderUtil.checkOrderId(a, "o2"));
        assertFalse(PayStatus.getInstance().isPaying());
        assertEquals(9, SdkReportOrderUtil.getOrderTotalAmount(a));
    }
}
