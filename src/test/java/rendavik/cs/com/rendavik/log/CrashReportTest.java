/*
 * Robolectric test of the crash path. The default uncaught-exception handler installed at app
 * start uploads an sdk_log report to sdk/bugs and calls System.exit. A temporary SecurityManager
 * turns each exit into an Exit exception, so the test survives it and records the status. Exit
 * happens twice, once from the handler and once after the upload's answer, and only then are the
 * report's fields checked.
 */
package rendavik.cs.com.rendavik.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Looping;
import standin.StandInServer;

/** An uncaught exception is uploaded as an sdk_log report, then the app exits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CrashReportTest {
    private StandInServer server;

    @Before
    public void start() {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Thrown by System.exit while the test's security manager is in place. */
    static class Exit extends SecurityException {
    }

    @SuppressWarnings("removal")
    @Test
    public void crashIsReportedThenAppExits() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the static logTrackInfo to null before the SIM and network values below are set, so
        // the report cannot reuse one built earlier in the same JVM.
        ReflectionHelpers.setStaticField(CSMasterLogTrackInfo.class, "logTrackInfo", null);
        // 46001 is the operator expected to come out as 联通 in device_carrier.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Copy-on-write because exit can be called from the handler's own thread while the test
        // thread reads the list.
        List<Integer> exits = new CopyOnWriteArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Unwinds the caller's stack instead of stopping the JVM.
                throw new Exit();
            }
        });
        try {
            Thread.currentThread().interrupt(); // cuts CrashHandler's 2 s pause short
            try {
                // MyApplication installed CrashHandler as the default handler
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom in game"));
                // Reached only if the handler returned without calling exit.
                fail("no exit after the crash");
            } catch (Exit exited) {
            }
            try {
                // The predicate never holds, so this ends either by an Exit or by Looping's "timed
                // out" AssertionError after 15 s.
                Looping.until(() -> false); // until the upload's answer exits the app
            } catch (Exit exited) {
            }
        } finally {
            // Done in finally so a failed assertion does not leave exit blocked for the rest of
            // the test run.
            System.setSecurityManager(null);
        }
        // Two exits, both with status 0.
        assertEquals(Arrays.asList(0, 0), exits);
        Looping.until(() -> ShadowToast.showedToast("出现未知异常")); // shown by the handler's own thread

        StandInServer.Request r = server.last("sdk/bugs");
        assertEquals("sdk_log", r.param("name"));
        assertTrue(r.param("field#[content]"), r.param("field#[content]").contains("IllegalStateException: boom in game"));
        assertEquals("H5_example", r.param("field#[referer]")); // the channel, filled at app start
        assertEquals("1001", r.param("field#[gid]"));
        assertEquals("联通", r.param("field#[device_carrier]"));
        assertEquals("wifi", r.param("field#[device_network]"));
        // Follows from the Config qualifiers: 360 by 640 dp at xxhdpi's scale of 3 gives 1080 by
        // 1920 pixels.
        assertEquals("1080*1920", r.param("field#[device_resolution]"));
    }
}
