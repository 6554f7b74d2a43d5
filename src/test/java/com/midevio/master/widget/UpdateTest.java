/*
 * Checks JSMasterBaseSDK.onCheckUpdate through a minimal Channel subclass. The check queries the
 * forceUpdate API and tells its callback whether the game may open. When an update is offered, it
 * shows JSMasterUPdateDialog, which downloads the package in parts that can be paused and resumed
 * and then starts the installer. AppPreference keeps a static instance, which setUp clears by
 * reflection so offsets saved by one test don't leak into the next. The download test writes a
 * partial file and its offsets itself before pressing update.
 */
package com.midevio.master.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import com.midevio.master.api.JSMasterBaseSDK;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.AppPreference;
import com.midevio.master.utils.ResourceUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Looping;
import standin.StandInServer;

/** Issue 8: the forced update that a game starts with JSMasterBaseSDK.onCheckUpdate. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** The smallest channel a game could use. */
    static class Channel extends JSMasterBaseSDK {
        /**
         * The overrides return constants only; everything under test is the base class's
         * behaviour.
         */
        public String getUsername() { return "demo_user"; }
        public String getPlatformVersion() { return "1.0"; }
        public boolean hadPlatformQuitUI() { return false; }
        public String getChannelName() { return "demo"; }
        public String[] getConfigKeys() { return new String[0]; }
    }

    private StandInServer server;
    private Activity activity;
    /**
     * The callback value from onCheckUpdate; null means no answer yet.
     */
    private Boolean allowOpen;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Clears the static AppPreference instance so the next getInstance builds a fresh one.
        Field f = AppPreference.class.getDeclaredField("appPreference");
        f.setAccessible(true);
        f.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void checkUpdate() {
        // Reset so that the waits below end on this check's answer.
        allowOpen = null;
        new Channel().onCheckUpdate(activity, open -> allowOpen = open);
    }

    /**
     * Finds a dialog view by its resource name through ResourceUtil; being generic, it spares
     * callers a cast.
     */
    private <T extends android.view.View> T view(android.app.Dialog d, String name) {
        return d.findViewById(ResourceUtil.getId(activity, name));
    }

    @Test
    public void forcedUpdateDownloadsWithPauseAndResumeThenInstalls() throws Exception {
        checkUpdate();
        // The wait ends only once the update button shows the package size, ending in "M)".
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof JSMasterUPdateDialog
                && ((Button) view(ShadowDialog.getLatestDialog(), "bt_update")).getText().toString().endsWith("M)"));
        StandInServer.Request check = server.last("api_code=forceUpdate");
        assertEquals("1001", check.param("game_id"));
        assertEquals("1", check.param("apk_version_code"));
        assertEquals("example", check.param("referer"));
        assertEquals("android", check.param("platform"));
        assertEquals(android.os.Build.MODEL, check.param("device_model"));
        assertEquals(Boolean.TRUE, allowOpen);
        // The package URL is read from the check's answer at data.package_url.
        String apk = new JSONObject(check.response).getJSONObject("data").getString("package_url");

        byte[] bytes;
        // Fetches the whole package directly so the test can seed a partial file and compare the
        // final file byte for byte.
        try (InputStream in = new URL(apk).openStream()) {
            bytes = in.readAllBytes();
        }
        // as left by a pause after the first of three parts: the download goes on from the saved offsets
        File file = new File(Environment.getExternalStorageDirectory(), "csFile/" + apk.substring(apk.lastIndexOf('/') + 1));
        file.getParentFile().mkdirs();
        // The package is 98304 bytes, in three parts of 32768. thread0 at 32768 has finished part
        // 0, while thread1 at 32768 and thread2 at 65536 have not begun parts 1 and 2.
        Files.write(file.toPath(), Arrays.copyOf(bytes, 32768));
        AppPreference pref = AppPreference.getInstance(activity);
        pref.putLong("updateSize", bytes.length);
        pref.putLong("thread0", 32768);
        pref.putLong("thread1", 32768);
        pref.putLong("thread2", 65536);

        JSMasterUPdateDialog dialog = (JSMasterUPdateDialog) ShadowDialog.getLatestDialog();
        Button update = view(dialog, "bt_update");
        // 98304 / 1048576 = 0.09375, shown as 0.09M.
        assertEquals("立即更新  (0.09M)", update.getText().toString()); // 96 KB
        update.performClick();
        view(dialog, "tv_update_start").performClick(); // pause
        view(dialog, "tv_update_start").performClick(); // resume
        // The test waits for the activity to finish, after which the install intent is read.
        Looping.until(activity::isFinishing);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getPath(), install.getData().getPath());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // No request asked for a range starting at 0, so part 0 was not fetched again.
        for (StandInServer.Request r : server.requests()) assertFalse(r.header("Range").startsWith("bytes=0-"));
    }

    /** is_browser "1": onCheckUpdate builds the dialog with status code 0. */
    @Test
    public void browserUpdateOpensTheUrl() {
        JSMasterUPdateDialog dialog = new JSMasterUPdateDialog(activity);
        // Status code 0 makes the update button open the URL in a browser instead of downloading.
        dialog.setStatueCode(0);
        dialog.setFileUrl("https://m.gamesite.example/game.apk");
        dialog.show();
        ((Button) view(dialog, "bt_update")).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://m.gamesite.example/game.apk", open.getDataString());
    }

    @Test
    public void noUpdateDeletesTheOldFileAndAFailureFinishesToo() throws Exception {
        // A leftover package recorded under updataFile must be deleted when no update is offered.
        File old = new File(activity.getCacheDir(), "old.apk");
        assertTrue(old.createNewFile());
        AppPreference.getInstance(activity).putString("updataFile", old.getPath());
        String url = JSMasterHttp.URL_UPDATE_GAME;
        // URL_UPDATE_GAME is a public static field, so it is restored in finally for the tests
        // that follow.
        JSMasterHttp.URL_UPDATE_GAME = url.replace("forceUpdate", "none"); // the server answers code 0
        try {
            checkUpdate();
            Looping.until(() -> allowOpen != null);
        } finally {
            JSMasterHttp.URL_UPDATE_GAME = url;
        }
        assertFalse(allowOpen);
        assertFalse(old.exists());
        assertNull(ShadowDialog.getLatestDialog());

        // Three failed checks also answer false and show no dialog.
        server.failNext("forceUpdate", 3);
        checkUpdate();
        Looping.until(() -> allowOpen != null);
        assertFalse(allowOpen);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
