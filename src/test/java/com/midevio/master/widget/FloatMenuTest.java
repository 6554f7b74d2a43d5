/*
 * Drives JSFloatViewManager the way a channel does after login. The user info is set, then
 * showFloatView requests the sdk_icon config and an icon image, and the icon view appears. Tapping
 * the icon opens a JSPopupDialog whose WebView loads the float menu URL and exposes a
 * JSFloatJSImpl bridge. setUp clears the static mFloatMenuManager field by reflection so no
 * manager from an earlier test carries over. The helpers must run in order: login before tap, and
 * tap before page or js is used.
 */
package com.midevio.master.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.QRCodeDowload;
import com.midevio.master.utils.ResourceUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.Looping;
import standin.StandInServer;

/** Issue 8: the float icon a channel shows after a login, its HTML5 menu and the menu's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    private StandInServer server;
    private Activity activity;
    /**
     * The signed-in user handed to the manager; its register time is one minute ago, in seconds.
     */
    private final JSMasterGotUserInfo user = new JSMasterGotUserInfo();
    private WebView page;
    private JSFloatJSImpl js;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The field is static, so it is set on null; leaving it would let one test's menu state
        // reach the next.
        Field f = JSFloatViewManager.class.getDeclaredField("mFloatMenuManager");
        f.setAccessible(true);
        f.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        user.setUserName("u1");
        user.setToken("tk1");
        user.setRegister_time(String.valueOf(System.currentTimeMillis() / 1000 - 60));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the private mfloatview field. It is null until the icon request has answered and the
     * icon was built.
     */
    private View icon() throws Exception {
        Field f = JSFloatViewManager.class.getDeclaredField("mfloatview");
        f.setAccessible(true);
        return (View) f.get(JSFloatViewManager.getInstance());
    }

    /** As a channel does after its login. */
    private void login() throws Exception {
        JSFloatViewManager.getInstance().setCSMasterGotUserInfo(user);
        JSFloatViewManager.getInstance().showFloatView(activity);
        // The condition passed to Looping.until can't throw checked exceptions, so the reflective
        // read is wrapped.
        Looping.until(() -> {
            try {
                return icon() != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Opens the menu and returns its dialog, keeping the menu WebView and its bridge in fields for
     * the calls that follow.
     */
    private JSPopupDialog tap() throws Exception {
        icon().performClick();
        JSPopupDialog popup = (JSPopupDialog) ShadowDialog.getLatestDialog();
        page = popup.findViewById(ResourceUtil.getId(activity, "wv_left_layout"));
        js = (JSFloatJSImpl) shadowOf(page).getJavascriptInterface("JSFloatJSImpl");
        // Advances the main looper by 400 ms so that work the popup schedules within that time has
        // run before the test checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return popup;
    }

    @Test
    public void iconOpensTheMenuAndTheBridgeWorks() throws Exception {
        login();
        // The icon config is requested with the game id 1001, and an image under /static/float_ is
        // fetched before the icon shows.
        StandInServer.Request cfg = server.last("postfix=sdk_icon");
        assertEquals("filter_data", cfg.param("do"));
        assertEquals("1001", cfg.param("map[url]"));
        assertEquals("sdk分游戏浮标", cfg.param("name"));
        assertNotNull(server.last("/static/float_"));
        assertEquals(View.VISIBLE, icon().getVisibility());

        JSPopupDialog popup = tap();
        assertTrue(popup.isShowing());
        // The menu URL is JSMasterHttp.URL_FLOAT followed by the user's name, the token and game
        // id 1001. While the menu shows, the icon is hidden.
        assertEquals(JSMasterHttp.URL_FLOAT + "username=u1&token=tk1&game_id=1001", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, icon().getVisibility());

        js.clientCopy("GIFT-1");
        assertEquals("GIFT-1", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        js.toastShow("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        js.openBrowser("https://m.gamesite.example/");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://m.gamesite.example/", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

        // One gift row as JSON plus a code; the dialog shows the row's title, its ext4 text and
        // the code.
        js.getGitCode("[{\"url\":\"1001\",\"title\":\"新手礼包\",\"thumb\":\"g1\",\"ext2\":\"\",\"ext4\":\"登录即可领取\"}]", "CODE-9");
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof JSGitCodeDialog && gift.isShowing());
        assertEquals("新手礼包", ((TextView) gift.findViewById(ResourceUtil.getId(activity, "tv_gittitle"))).getText().toString());
        assertEquals("登录即可领取", ((TextView) gift.findViewById(ResourceUtil.getId(activity, "tv_gitdes"))).getText().toString());
        assertEquals("激活码：CODE-9", ((TextView) gift.findViewById(ResourceUtil.getId(activity, "tv_gitcode"))).getText().toString());
        gift.findViewById(ResourceUtil.getId(activity, "tv_submit")).performClick();
        assertFalse(gift.isShowing());
        js.getGitCode("", "CODE-0"); // no gift rows: no dialog
        assertSame(gift, ShadowDialog.getLatestDialog());

        // hideFloat "0" followed by closeFloat closes the menu and keeps the icon hidden, while
        // "1" brings it back. closeFloat's work goes through the main looper, hence the idle
        // before each check.
        js.hideFloat("0");
        js.closeFloat();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, icon().getVisibility());
        // A second tap reuses the same popup dialog.
        assertSame(popup, tap());
        js.hideFloat("1");
        js.closeFloat();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, icon().getVisibility());
    }

    @Test
    public void fileChooserGetsTheResultAndQrCodeIsSaved() throws Exception {
        login();
        tap();
        // A one-element array, so the lambda can store the URIs it receives.
        Uri[][] chosen = new Uri[1][];
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null);
        // The chooser starts with request code 10001. Handing that result to a JSMasterBaseSDK
        // subclass's onActivityResult delivers the picked picture to the WebView callback.
        assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        new UpdateTest.Channel().onActivityResult(activity, 10001, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, chosen[0]);

        // The hit-test result tells the long-click handler which image was pressed.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "https://gameapi.example/img/cs_wechat_qrcode.jpg"));
        // WebView hands setOnLongClickListener to its engine, which Robolectric lacks: call the popup's listener type
        new QRCodeDowload(activity, page).onLongClick(page);
        // The save runs in the background, so the test waits for the toast. It then checks that
        // the image was fetched and that exactly one file landed in DCIM/Camera.
        Looping.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.last("cs_wechat_qrcode.jpg"));
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list().length);
    }

    @Test
    public void aFailedIconRequestShowsNothingAndALaterLoginRetries() throws Exception {
        // The first three icon requests fail. The test waits for three 500 answers and expects no
        // icon.
        server.failNext("sdk_icon", 3);
        JSFloatViewManager.getInstance().setCSMasterGotUserInfo(user);
        JSFloatViewManager.getInstance().showFloatView(activity);
        Looping.until(() -> server.requests().stream().filter(r -> r.status == 500).count() == 3);
        assertNull(icon());
        // login() triggers one more sdk.php request, four in all, and this one succeeds and builds
        // the icon.
        login();
        assertEquals(4, server.requests().stream().filter(r -> r.path.endsWith("sdk.php")).count());
    }
}
