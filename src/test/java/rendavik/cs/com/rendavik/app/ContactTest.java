/*
 * Robolectric tests of the CSContact bridge on MainActivity's game page, called directly as the
 * page's script would. Each test gets a fresh StandInServer and game activity from PayTest's
 * helpers. The requests the bridge sends are read back from the StandInServer to check their
 * parameters and to compare dialog text with the responses. The notice flow chains two dialogs:
 * the bulletin, then, once its delayed close button is pressed, the gift-code dialog.
 */
package rendavik.cs.com.rendavik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import rendavik.cs.com.rendavik.MainActivity;
import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.dialog.CSGitCodeDialog;
import rendavik.cs.com.rendavik.util.CSBulletinDialog;
import standin.*;

/** The "CSContact" bridge MainActivity registers for the game page. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /**
     * Player JSON as the page passes it; referer and session are sent on with the gift requests.
     */
    static final String PLAYER = "{\"regtime\":\"2024-01-01 00:00:00\",\"referer\":\"H5_example\",\"session\":\"sess9\",\"gamepay\":\"\"}";
    StandInServer server;
    MainActivity a;
    CSContact c;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        a = PayTest.game(MainActivity.class);
        c = (CSContact) PayTest.bridge(a, "CSContact");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Current clipboard text, where weChat and clientCopy put theirs.
     */
    String clip() {
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneWeChatCopyBrowserAndToast() {
        c.callPhone("4001234567");
        Intent i = next();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:4001234567", i.getDataString());
        // An empty number only toasts and starts no dialer.
        c.callPhone("");
        assertEquals("该功能有待完善", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        c.weChat("game_helper");
        assertEquals("game_helper", clip());
        // weChat copies the id, then opens WeChat's launcher activity by component.
        assertEquals("com.tencent.mm/.ui.LauncherUI", next().getComponent().flattenToShortString());
        c.clientCopy("800800");
        assertEquals("800800", clip());
        c.openBrowser("https://m.gamesite.example/");
        PayTest.assertView("https://m.gamesite.example/", next());
        shadowOf(a.getApplication()).checkActivities(true); // a link no installed app opens
        c.openBrowser("market://details?id=none");
        assertNull(next());
        c.toastShow("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    /** Notice dialog from the server, its button opens the notice page; once closed, the player's gift code. */
    @Test
    public void noticeThenGiftCode() throws Exception {
        c.showBulletln(PLAYER);
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof CSBulletinDialog);
        // The notice request carries the game number 1001 as map[thumb].
        assertEquals("1001", server.last("android_sdk_notice").param("map[thumb]"));
        CSBulletinDialog notice = (CSBulletinDialog) ShadowDialog.getLatestDialog();
        assertEquals("游戏公告 1001公告", text(notice, R.id.txt_bulletin_title));
        notice.findViewById(R.id.btn_click).performClick();
        Intent i = next();
        assertEquals(CSExitWebview.class.getName(), i.getComponent().getClassName());
        CSExitWebview page = Robolectric.buildActivity(CSExitWebview.class, i).setup().get();
        assertEquals("游戏公告 1001", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("https://gameapi.example/notice/1001.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // The close button appears only after a delay; three seconds of looper time pass it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View close = notice.findViewById(R.id.cs_bulletin_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof CSGitCodeDialog);
        assertEquals("H5_example", server.last("sdk_gift").param("map[ext2]"));
        // The card request sends cardType gift_ plus the game number, gid and the player's
        // session; the dialog shows 激活码： followed by the card from that response.
        StandInServer.Request card = server.last("getcard_content_data.php");
        assertEquals("gift_1001", card.param("cardType"));
        assertEquals("1001", card.param("gid"));
        assertEquals("sess9", card.param("session_id"));
        CSGitCodeDialog gift = (CSGitCodeDialog) ShadowDialog.getLatestDialog();
        assertEquals("新手礼包", text(gift, R.id.tv_gittitle));
        assertEquals("激活码：" + new JSONObject(card.response).getString("card"), text(gift, R.id.tv_gitcode));
    }

    /** Without a notice (server failure) the gift code still comes; "cancel" means never show that code again. */
    @Test
    public void giftCodeWithoutNoticeAndNotAgainOnceCancelled() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // each request completes before the next step
        for (int round = 0; round < 2; round++) {
            // The notice fails in both rounds, yet each round makes one more card request, so the
            // count is round + 1.
            server.failNext("android_sdk_notice", 3);
            c.showBulletln(PLAYER);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(round + 1, server.requests().stream().filter(r -> r.path.endsWith("getcard_content_data.php")).count());
            // After the first gift dialog is cancelled, the second round still fetches a card but
            // shows no dialog, so only one gift dialog is ever shown.
            if (round == 0) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        }
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CSGitCodeDialog).count());
    }

    @Test
    public void getGitCodeAndQQGroup() throws Exception {
        c.getGitCode("H5_example", "sess9");
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof CSGitCodeDialog);
        StandInServer.Request gift = server.last("sdk_gift");
        // getGitCode's gift request goes to api.example with map[url] 1001.
        assertEquals("api.example", gift.host);
        assertEquals("1001", gift.param("map[url]"));
        assertEquals("新手礼包", text(ShadowDialog.getLatestDialog(), R.id.tv_gittitle));
        c.qqGroup("1");
        Looping.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // qqGroup sends the qq_group request to api.example, and the opened link is QQ_GROUP plus
        // the response.
        StandInServer.Request r = server.last("api.example/api/qq_group.php");
        assertEquals("1001", r.param("game"));
        assertEquals(BridgeTest.QQ_GROUP + r.response, next().getDataString());
    }
}
