/*
 * Drives QQ and WeChat sign-in from MainActivity's game page. The test takes the AndroidUtils
 * JSUtils bridge from the X5 WebView's inner Android WebView and calls QQLogin or WXLogin as page
 * script would. It then delivers the platform's answer and checks which URL the WebView loads
 * next. A QQ answer arrives through onActivityResult with request code 11101. A WeChat answer
 * arrives by creating one of four WXEntryActivity classes with an Intent from answer(). setUp
 * keeps the first loaded URL, which each sign-in URL carries encoded as its forward parameter.
 */
package cs.wexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import rendavik.cs.com.rendavik.MainActivity;
import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.app.JSUtils;
import rendavik.cs.com.rendavik.common.Constants;
import standin.Looping;
import standin.StandInServer;

/** Issue 6: QQ and WeChat sign-in started from the game page (JS bridge AndroidUtils). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private StandInServer server;
    private MainActivity main;
    private android.webkit.WebView web;
    private JSUtils page;
    private String gameUrl;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // LOGIN_TYPE is static and a QQ sign-in changes it, so each test starts it at 0.
        Constants.LOGIN_TYPE = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The layout holds a Tencent X5 WebView; getView returns the Android WebView whose bridges
        // and loads Robolectric records.
        web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.webview)).getView();
        // The bridge is added after setup returns, so the test waits for it.
        Looping.until(() -> shadowOf(web).getJavascriptInterface("AndroidUtils") != null);
        page = (JSUtils) shadowOf(web).getJavascriptInterface("AndroidUtils");
        gameUrl = shadowOf(web).getLastLoadedUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void qqSignInLoadsQqPhpWithTokenAndCancelLoadsNothing() throws Exception {
        page.QQLogin();
        // A cancelled QQ answer on request code 11101 leaves the game page loaded.
        shadowOf(main).callOnActivityResult(11101, Activity.RESULT_CANCELED, null);
        assertEquals(gameUrl, shadowOf(web).getLastLoadedUrl());

        page.QQLogin();
        // The full response as QQ returns it. Only access_token goes into qq.php, along with app
        // id 1000000000 and the encoded game URL as _9377_forward.
        JSONObject answer = new JSONObject().put("ret", "0").put("openid", "QQOPENID1").put("access_token", "QQTOKEN1")
                .put("pay_token", "PT1").put("expires_in", "7776000").put("pf", "desktop_m_qq").put("pfkey", "PK1")
                .put("login_cost", 12).put("query_authority_cost", 34).put("authority_cost", 56).put("expires_time", 1700000000000L);
        shadowOf(main).callOnActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response", answer.toString()));
        assertEquals("http://wvw.game.example/api/qq.php?_qq_action=login&access_token=QQTOKEN1&appid=1000000000&_9377_forward="
                + URLEncoder.encode(gameUrl, "utf-8"), shadowOf(web).getLastLoadedUrl());
        // A successful QQ sign-in sets LOGIN_TYPE to 1.
        assertEquals(1, Constants.LOGIN_TYPE);
    }

    @Test
    public void switchAccountLogsOutOfQqOnlyAfterQqSignIn() {
        // Before any QQLogin, switchAccount logs no QQ logout under the Tencent tag. After
        // QQLogin, even with no answer, it logs out with the app id.
        page.switchAccount();
        assertTrue(ShadowLog.getLogsForTag("Tencent").stream().noneMatch(l -> l.msg.startsWith("logout")));
        page.QQLogin();
        page.switchAccount();
        assertTrue(ShadowLog.getLogsForTag("Tencent").stream().anyMatch(l -> l.msg.equals("logout 1000000000")));
    }

    @Test
    public void wxSignInLoadsWxLoginPhpWithTokenAndOpenidInEveryBuild() throws Exception {
        // WeChat answers "cancelled": no token exchange
        page.WXLogin();
        // A cancel with its own code; the test's last line checks that this code never reached the
        // token endpoint.
        Robolectric.buildActivity(com.tencent.tmgp.xkxyyb.wxapi.WXEntryActivity.class, answer(-2, "code-cancel")).create();

        // Each row holds a WXEntryActivity class and the host its get_openid.php request must use,
        // or null for the build that sends no openid report.
        Object[][] builds = {
                {com.tencent.tmgp.xkxyyb.wxapi.WXEntryActivity.class, "login.gamehost.example"},
                {com.tencent.tmgp.xkxyybhd.wxapi.WXEntryActivity.class, "login.gamehost.example"},
                {com.tencent.xkxjzwl.wxapi.WXEntryActivity.class, null},
                {com.jalvadex.pockettoycatcherydd.wxapi.WXEntryActivity.class, "wvw.account-center.example"}};
        for (Object[] b : builds) {
            Class<? extends Activity> entry = ((Class<?>) b[0]).asSubclass(Activity.class);
            // The code carries the class name so each build's token request can be found by it.
            String code = "code-" + entry.getName(), before = shadowOf(web).getLastLoadedUrl();
            page.WXLogin();
            Robolectric.buildActivity(entry, answer(0, code)).create();
            // Waits up to 60 s for the page URL to change, since each build makes three HTTPS
            // requests.
            Looping.until(() -> !before.equals(shadowOf(web).getLastLoadedUrl()), 60000); // 3 HTTPS requests each

            StandInServer.Request token = server.last("code=" + code);
            assertEquals(entry.getName(), "api.weixin.qq.com/sns/oauth2/access_token", token.host + token.path);
            assertEquals("wx0000000000000000", token.param("appid"));
            assertEquals("00000000000000000000000000000000", token.param("secret"));
            assertEquals("authorization_code", token.param("grant_type"));
            JSONObject granted = new JSONObject(token.response);
            String at = granted.getString("access_token"), openid = granted.getString("openid");
            assertEquals(at, server.last("sns/userinfo").param("access_token"));
            assertEquals(openid, server.last("sns/userinfo").param("openid"));
            StandInServer.Request own = server.last("get_openid.php");
            if (b[1] == null) {
                // With no report from this build, own can only be an earlier build's request, so
                // it must not carry this openid.
                assertTrue(own == null || !openid.equals(own.param("openid")));
            } else {
                assertEquals(b[1], own.host);
                assertEquals(openid, own.param("openid"));
                assertEquals("wx", own.param("type"));
            }
            // The final URL carries the granted token and openid and the same encoded forward as
            // the QQ URL.
            assertEquals("http://wvw.game.example/api/wx_login.php?_wx_action=login&access_token=" + at + "&openid=" + openid
                    + "&appid=wx0000000000000000&scope=snsapi_userinfo&mini=0&_9377_forward=" + URLEncoder.encode(gameUrl, "utf-8"),
                    shadowOf(web).getLastLoadedUrl());
        }
        // requests run one after another (AsyncTask serial executor): a cancelled request would have come first
        assertNull(server.last("code-cancel"));
    }

    @Test
    public void wxEntryClosesWithoutSuccessWhenSignInFailsInEveryBuild() throws Exception {
        page.WXLogin();
        // Each row names the request that ends that build's chain: get_openid.php, or sns/userinfo
        // for the build without an openid report.
        Object[][] builds = {
                {com.tencent.tmgp.xkxyyb.wxapi.WXEntryActivity.class, "get_openid.php"},
                {com.tencent.tmgp.xkxyybhd.wxapi.WXEntryActivity.class, "get_openid.php"},
                {com.tencent.xkxjzwl.wxapi.WXEntryActivity.class, "sns/userinfo"},
                {com.jalvadex.pockettoycatcherydd.wxapi.WXEntryActivity.class, "get_openid.php"}};
        for (Object[] b : builds) {
            Class<? extends Activity> entry = ((Class<?>) b[0]).asSubclass(Activity.class);
            // user cancels; another error code (ERR_COMM); an expired code, so the token endpoint answers an error body
            assertTrue(entry.getName(), Robolectric.buildActivity(entry, answer(-2, "c")).create().get().isFinishing());
            assertTrue(entry.getName(), Robolectric.buildActivity(entry, answer(-1, "c")).create().get().isFinishing());
            Looping.until(Robolectric.buildActivity(entry, answer(0, "")).create().get()::isFinishing);
            // the token request, then the build's last request, fails (HTTP 500 on every try)
            for (String failing : new String[]{"sns/oauth2/access_token", (String) b[1]}) {
                // Makes three tries of one request fail; the entry must still finish.
                server.failNext(failing, 3);
                Looping.until(Robolectric.buildActivity(entry, answer(0, "code-fail")).create().get()::isFinishing, 60000);
            }
        }
        // No failed sign-in loaded a new page.
        assertEquals(gameUrl, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Fills the two extras the WXEntryActivity classes read: the response's error code (0 success,
     * -2 cancel, -1 ERR_COMM) and the auth code.
     */
    private static Intent answer(int errCode, String code) {
        return new Intent().putExtra("_wxapi_baseresp_errcode", errCode).putExtra("_wxapi_sendauth_resp_token", code);
    }
}
