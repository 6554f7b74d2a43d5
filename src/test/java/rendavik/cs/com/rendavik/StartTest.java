/*
 * Robolectric tests of app start. SplashActivity asks the StandInServer for the SdkInitDataConfig
 * privacy config, then either shows CSMasterPrivateDialog or goes straight on to MainActivity.
 * Each test gets a fresh StandInServer, and tearDown stops whichever server is running at the end.
 * Helpers build the splash, wait with Looping.until for the dialog or the next started activity,
 * and find dialog views by resource name. Agreeing stores "cs_is_game_argree" as true. Declining
 * kills the process, with System.exit turned into an exception by a temporary security manager.
 */
package rendavik.cs.com.rendavik;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Permission;
import java.time.Duration;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import rendavik.cs.com.rendavik.log.CrashHandler;
import rendavik.cs.com.rendavik.log.MyApplication;
import rendavik.cs.com.rendavik.util.CSMasterPermissionInstructions;
import rendavik.cs.com.rendavik.util.CSMasterPrivateActivity;
import rendavik.cs.com.rendavik.util.CSMasterPrivateDialog;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;
import standin.Looping;
import standin.StandInServer;

/** App start: splash, privacy config, privacy dialog and its links. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    StandInServer server;
    /**
     * Set only by tests that call answerAll; when non-null, the StandInServer is already stopped,
     * so tearDown stops this one instead.
     */
    HttpsServer fixed;
    Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (fixed != null) fixed.stop(0);
        else server.stop();
    }

    /** For answers the stand-in never gives: it stops, and every https request gets this body. */
    static HttpsServer answerAll(StandInServer server, String body) throws Exception {
        // The StandInServer is stopped before the replacement server is bound.
        server.stop();
        // The store named by the javax.net.ssl trust store properties also serves as the key
        // store, so the server presents a certificate from the store those properties name; one
        // password opens both the store and its key.
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext tls = SSLContext.getInstance("TLS");
        // No trust managers and no random source are given, so the JDK defaults apply and no
        // client certificate is asked for.
        tls.init(kmf.getKeyManagers(), null, null);
        // Loopback port 443; a backlog of 0 means the system default.
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Every path gets status 200 and the fixed body, sent with its UTF-8 byte length rather
        // than its char count.
        s.createContext("/", ex -> {
            byte[] b = body.getBytes(UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        return s;
    }

    /**
     * Looks the id up by resource name in the dialog's own package, so tests need no R constant;
     * getIdentifier returns 0 for an unknown name.
     */
    static View view(Dialog d, String id) {
        return d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
    }

    private Activity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Starts a splash, which is not kept, and waits until the newest dialog is the privacy dialog.
     */
    private CSMasterPrivateDialog privacyDialog() throws Exception {
        splash();
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof CSMasterPrivateDialog);
        return (CSMasterPrivateDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for any started activity, then takes it off the queue, checks it is MainActivity and
     * checks that the splash is finishing.
     */
    private void assertGoesOnToMain(Activity splash) throws Exception {
        Looping.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartShowsPrivacyDialogAndAgreeOpensMain() throws Exception {
        // Creating the app must already have installed MyApplication and CrashHandler as the
        // default uncaught handler.
        assertTrue(app instanceof MyApplication);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Activity splash = splash();
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof CSMasterPrivateDialog);
        // The config request carries game_id 1001, and no activity starts while the dialog is up.
        assertEquals("1001", server.last("SdkInitDataConfig").param("game_id"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(app).peekNextStartedActivity());

        // After this click and an idle main looper, the dialog is gone, the agree preference is
        // true and MainActivity opens.
        view(d, "btn_login_login").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertEquals(true, SharedPreferenceUtil.getPreference(app, "cs_is_game_argree", false));
        assertGoesOnToMain(splash);
    }

    @Test
    public void agreementLinksPermissionNotesAndDecline() throws Exception {
        CSMasterPrivateDialog d = privacyDialog();
        // Each row holds the link's view name, the "type" extra it must send, and the path that
        // must follow the host in the page URL; every URL must also end in game=1001.
        String[][] links = {{"txt_register_jq_protocol", "yhxy", "/companyImformation"},
                {"txt_register_jq_private_protocol", "ysxy", "/privacyAgreement/"},
                {"txt_register_jq_private_protocol1", "etyx", "/Childprotectionagreement/"}};
        for (String[] l : links) {
            view(d, l[0]).performClick();
            Intent i = shadowOf(app).getNextStartedActivity();
            assertEquals(CSMasterPrivateActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(l[1], i.getStringExtra("type"));
            // The page is built from the very intent the link started, so its WebView's last
            // loaded URL is the one that type led to.
            Activity page = Robolectric.buildActivity(CSMasterPrivateActivity.class, i).setup().get();
            android.webkit.WebView web = page.findViewById(page.getResources().getIdentifier("web_agreement", "id", page.getPackageName()));
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://m-pt.gameportal.example" + l[2]) && url.endsWith("game=1001"));
        }

        view(d, "txt_privacy_instructions").performClick();
        Dialog notes = ShadowDialog.getLatestDialog();
        assertTrue(notes instanceof CSMasterPermissionInstructions && notes.isShowing());
        view(notes, "txt_close").performClick();
        assertFalse(notes.isShowing());

        // decline: kills the process; the exit is stopped here
        SecurityManager before = System.getSecurityManager();
        // checkExit throws so the test JVM outlives the exit call; the empty checkPermission lets
        // every other check pass while this manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            view(d, "txt_login_register").performClick();
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // The earlier manager is restored even when the click did not exit.
            System.setSecurityManager(before);
        }
        // Declining kills the process but leaves the dialog showing and the agree preference
        // false.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(d.isShowing());
        assertEquals(false, SharedPreferenceUtil.getPreference(app, "cs_is_game_argree", false));
    }

    /** Agreed before, config request failing, or config answer code != 1: no dialog, main screen opens. */
    @Test
    public void splashGoesOnWithoutDialog() throws Exception {
        // Three starts in a row: already agreed, then a failing config request, then a config
        // answer with code 0; each must go on to MainActivity.
        SharedPreferenceUtil.savePreference(app, "cs_is_game_argree", true);
        assertGoesOnToMain(splash());
        assertEquals("1001", server.last("SdkInitDataConfig").param("game_id"));

        SharedPreferenceUtil.savePreference(app, "cs_is_game_argree", false);
        // Makes the config requests fail, with 3 passed to failNext for that path.
        server.failNext("SdkInitDataConfig", 3);
        assertGoesOnToMain(splash());

        // The StandInServer gives no answer with code 0, so answerAll replaces it; tearDown then
        // stops this server instead.
        fixed = answerAll(server, "{\"code\":0,\"msg\":\"off\"}");
        assertGoesOnToMain(splash());
        // Across all three starts, no privacy dialog was ever shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof CSMasterPrivateDialog);
    }

    /** Back within the first second: the delayed privacy step does not run on the finished splash. */
    @Test
    public void splashLeftWithinASecondAsksNothing() throws Exception {
        // With async tasks run inline, any config request started would already be recorded when
        // the checks run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a request would be sent at once
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        // Two seconds of looper time pass the one-second delay, so a privacy step still pending
        // would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(server.last("SdkInitDataConfig"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
