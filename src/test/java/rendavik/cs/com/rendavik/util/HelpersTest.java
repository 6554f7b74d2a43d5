/*
 * Robolectric tests of helpers that run against StandInServer. Requests run off the main thread
 * and their results come back through the main looper, so every wait goes through Looping.until.
 * Answer is the callback for both POST forms and records which outcome arrived and on which
 * thread. tries counts the recorded requests, failed ones included, to prove how many attempts
 * were made.
 */
package rendavik.cs.com.rendavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import rendavik.cs.com.rendavik.MainActivity;
import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;
import standin.Looping;
import standin.StandInServer;

/** The app's POST task, the device values its reports carry, notices, login answers, screenshot and file picker. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private static final String SDK_PHP = "https://gameapi.example/api/sdk.php?";
    private StandInServer server;

    @Before
    public void start() {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Records what a POST task reported, and on which thread. */
    static class Answer implements CSMasterHttpCallBack {
        /**
         * Volatile, so a value written by whichever thread runs the callback is seen by done() and
         * the assertions.
         */
        volatile String body;
        volatile boolean cancelled;
        volatile Thread thread;

        @Override
        public void onResponse(String t) {
            body = t;
            thread = Thread.currentThread();
        }

        @Override
        public void onCancel() {
            cancelled = true;
            thread = Thread.currentThread();
        }

        /**
         * Either outcome ends the wait; with neither, Looping.until fails after its timeout.
         */
        boolean done() {
            return body != null || cancelled;
        }
    }

    /** The gift-list form BulletInUtil posts. */
    private static HashMap<String, Object> gift(String game) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("do", "filter_data");
        map.put("postfix", "sdk_gift");
        // The game id also tells the retry test's two requests apart for failNext and tries.
        map.put("map[url]", game);
        return map;
    }

    private long tries(String part) {
        // Counts every recorded request whose body contains the fragment, so failed attempts count
        // too.
        return server.requests().stream().filter(r -> r.body.contains(part)).count();
    }

    @Test
    public void postAnswersOnMainThread() throws Exception {
        Answer a = new Answer();
        CSHttpRequestAsyTask.newInstance().doPost(SDK_PHP, gift("1001"), a);
        Looping.until(a::done);
        StandInServer.Request r = server.last("sdk_gift");
        assertEquals("filter_data", r.param("do"));
        assertEquals("1001", r.param("map[url]"));
        assertEquals(r.response, a.body);
        assertTrue(a.body, a.body.contains("新手礼包"));
        // The callback runs on the main looper's thread, not on the thread that made the request.
        assertSame(Looper.getMainLooper().getThread(), a.thread);

        // the Context form (log upload, login, privacy settings) posts the same way
        Answer b = new Answer();
        HashMap<String, Object> log = new HashMap<>();
        log.put("name", "sdk_log");
        // Constants.URL_COMMIT_LOG is the address the server records under sdk/bugs, as the
        // assertions below rely on.
        CSHttpAsyTask.newInstance().doPost(RuntimeEnvironment.getApplication(), Constants.URL_COMMIT_LOG, log, b);
        Looping.until(b::done);
        assertEquals("sdk_log", server.last("sdk/bugs").param("name"));
        assertEquals(server.last("sdk/bugs").response, b.body);
    }

    @Test
    public void postTriesThreeTimesThenCancels() throws Exception {
        // Two failures and then a success make three attempts, and the third delivers the body.
        server.failNext("map[url]=7", 2);
        Answer third = new Answer();
        CSHttpRequestAsyTask.newInstance().doPost(SDK_PHP, gift("7"), third);
        Looping.until(third::done);
        assertTrue(third.body, third.body.contains("新手礼包"));
        assertEquals(3, tries("map[url]=7"));

        // Three failures: no fourth attempt is made, and onCancel runs instead of onResponse, also
        // on the main thread.
        server.failNext("map[url]=8", 3);
        Answer none = new Answer();
        CSHttpRequestAsyTask.newInstance().doPost(SDK_PHP, gift("8"), none);
        Looping.until(none::done);
        assertTrue(none.cancelled);
        assertNull(none.body);
        assertSame(Looper.getMainLooper().getThread(), none.thread);
        assertEquals(3, tries("map[url]=8"));
    }

    /** Carrier names from the SIM operator and the network names, as login URL and reports send them. */
    @Test
    public void carrierAndNetworkNames() {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
        // Pairs of SIM operator code and expected name; an unknown operator such as 310260 gives
        // an empty string.
        String[][] carriers = {{"46000", "移动"}, {"46001", "联通"}, {"46011", "电信"}, {"310260", ""}};
        for (String[] c : carriers) {
            tm.setSimOperator(c[0]);
            // The operator code is the message, so a failure names the case.
            assertEquals(c[0], c[1], DevicesUtil.getCarrierType(ctx));
        }

        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Wi-Fi gives wifi whatever the subtype; mobile is named by its radio type: EDGE gives 2g,
        // UMTS 3g, LTE 4g and NR 5g.
        Object[][] networks = {{ConnectivityManager.TYPE_WIFI, 0, "wifi"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "2g"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, "3g"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "4g"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "5g"}};
        for (Object[] n : networks) {
            cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    (int) n[0], (int) n[1], true, NetworkInfo.State.CONNECTED));
            assertEquals(n[2], DevicesUtil.buildNetworkState(ctx));
        }
        // With no active network the result is "none".
        cm.setActiveNetworkInfo(null);
        assertEquals("none", DevicesUtil.buildNetworkState(ctx));
    }

    /** A notice that has ended, or has no close time, is not shown; the gift code is still asked for. */
    @Test
    public void noticeNotShownStillAsksGiftCode() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Rows of date (ext2), close time (ext7) and session id. The first date is long past; the
        // second row has a far-off date but an empty close time.
        String[][] notices = {{"2001-01-01", "3", "ended"}, {"2099-12-31", "", "noclose"}};
        for (String[] n : notices) {
            // Scripts the answer to the next notice-list request.
            server.answerNext("android_sdk_notice", "[{\"title\":\"t\",\"ext4\":\"<p>n</p>\",\"ext2\":\"" + n[0]
                    + "\",\"ext5\":\"1\",\"ext6\":\"1\",\"ext7\":\"" + n[1] + "\"}]");
            BulletInUtil.bulletin(act, "", "H5_example", n[2], 0);
            // Waits until a request carries this row's session id, showing the flow went on after
            // the notice.
            Looping.until(() -> server.last("session_id=" + n[2]) != null);
        }
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CSBulletinDialog));
    }

    /** The game-link request refused (code != 1): the welcome image stays and a toast asks to retry. */
    @Test
    public void gameLinkRefusedAsksToRetry() throws Exception {
        // Code 0 instead of 1 makes the game-link answer count as refused.
        server.answerNext("H5KeBaoLink", "{\"code\":0,\"msg\":\"off\"}");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Looping.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求失败，请检查网络重试!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_welcome).getVisibility());
    }

    /** The gallery copy cannot be written (DCIM/Camera is no folder): the failure toast, not success. */
    @Test
    public void screenShotGalleryFailureIsReported() throws Exception {
        // A plain file named Camera sits where the gallery folder goes, so writing the gallery
        // copy under DCIM/Camera fails.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        new File(dcim, "Camera").createNewFile();
        ScreenUtils.screenShot(Robolectric.buildActivity(Activity.class).setup().get(), "acc01", "pw01");
        // Read right after the call, without looping, so the toast is already there when
        // screenShot returns.
        assertEquals("保存截图失败，请开启存储权限！", ShadowToast.getTextOfLatestToast());
    }

    /** A picker result delivered twice answers the page once; the second finds no chooser pending. */
    @Test
    public void pickerResultWithoutChooserIsIgnored() {
        WebViewUpload up = new WebViewUpload(Robolectric.buildActivity(Activity.class).setup().get());
        List<Uri[]> got = new ArrayList<>();
        // Only the callback is used here; the web view and chooser parameters are null.
        up.onShowFileChooser(null, got::add, null);
        Intent pick = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        up.uploadImgFromSysPhotos(Activity.RESULT_OK, pick);
        // After the first delivery no callback is pending, so this second one adds nothing.
        up.uploadImgFromSysPhotos(Activity.RESULT_OK, pick);
        assertEquals(1, got.size());
    }
}
