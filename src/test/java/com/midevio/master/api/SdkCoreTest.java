/*
 * Robolectric tests that drive the SDK core through a small JSMasterBaseSDK subclass while a
 * StandInServer, started before each test and stopped after it, answers the HTTP calls. Each test
 * calls public SDK entry points and waits with Looping.until for callbacks or recorded requests.
 * It then checks the parameters the server recorded and what reached the Got callbacks. setUp
 * clears static singletons and permission counters by reflection so no state carries between
 * tests. tearDown restores the default uncaught exception handler that initApplication replaces.
 */
package com.midevio.master.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterConfig;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.pay.JSMasterPayChannel;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterLoginChannel;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterGotPayOrderTask;
import com.midevio.master.http.JSMasterGotUserTask;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.AppPreference;
import com.midevio.master.utils.CrashHandler;
import com.midevio.master.utils.JSPermissionUtil;
import com.midevio.master.utils.JSUniqueIDUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Looping;
import standin.StandInServer;

/** The SDK core as a game calls it through a channel subclass, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    /** A minimal channel: pretend channel sign-in and pay, then the SDK's combined login and order. */
    public static class Channel extends JSMasterBaseSDK {
        /**
         * demo_user reappears as the username in the crash upload checked by
         * crashIsUploadedThenProcessExits.
         */
        public String getUsername() { return "demo_user"; }
        public String getPlatformVersion() { return "1.0"; }
        public boolean hadPlatformQuitUI() { return false; }
        /**
         * "demo" becomes the channel_code sent to the server and the platform id the SDK stores
         * after login.
         */
        public String getChannelName() { return "demo"; }
        /**
         * initApplicationInstallsCrashHandlerAndStoresDeviceId asserts that the appid key ends up
         * in configInfo's sdk config map.
         */
        public String[] getConfigKeys() { return new String[]{"appid", "channelid"}; }

        @Override
        public void login(Context c, JSMasterCallBack<JSMasterGotUserInfo> cb) {
            // The base login runs first. onGotUserInfo then starts the SDK's combined login at
            // once with token tok-1, which loginReturnsServerUserAndStoresPlatformId finds inside
            // login_data.
            super.login(c, cb);
            Map<String, String> extras = new HashMap<String, String>();
            extras.put("token", "tok-1");
            onGotUserInfo(c, getChannelName(), extras, cb);
        }

        @Override
        public void doPayBySDK(Context c, JSMasterCpPayInfo p, final JSMasterCallBack<Bundle> cb) {
            // After the base call, the combined order is placed with token tok-1 and empty extras.
            // A successful result is wrapped in a Bundle under "order" as the pay info's toString,
            // and failures are passed through unchanged.
            super.doPayBySDK(c, p, cb);
            onGotOrderInfo(c, getChannelName(), "tok-1", p, new HashMap<String, Object>(), new JSMasterCallBack<JSMasterGotPayInfo>() {
                public void onSuccess(JSMasterGotPayInfo o) {
                    Bundle b = new Bundle();
                    b.putString("order", o.toString());
                    cb.onSuccess(b);
                }

                public void onFailed(JSMasterErrorInfo e) { cb.onFailed(e); }
            });
        }
    }

    /**
     * Keeps the last success or failure it receives. The fields are volatile because results
     * arrive asynchronously while Looping.until polls them.
     */
    static class Got<T> implements JSMasterCallBack<T> {
        volatile T ok;
        volatile JSMasterErrorInfo err;
        public void onSuccess(T d) { ok = d; }
        public void onFailed(JSMasterErrorInfo e) { err = e; }
    }

    private StandInServer server;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private final Context app = RuntimeEnvironment.getApplication();
    private final Channel sdk = new Channel();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Saved because initApplication installs a CrashHandler as the default handler, and
        // tearDown must put the original back.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Clears the cached AppPreference held in the static field appPreference, so preferences
        // from an earlier test are not reused.
        setStatic(AppPreference.class, "appPreference", null);
        // Resets JSPermissionUtil's static index and permissionIndex counters to 0 so every
        // permission flow starts from the beginning.
        setStatic(JSPermissionUtil.class, "index", 0);
        setStatic(JSPermissionUtil.class, "permissionIndex", 0);
        // setup() drives the Activity through its full creation lifecycle before it is handed to
        // the SDK.
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without this, a CrashHandler left over from one test would receive uncaught exceptions
        // in later tests.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        server.stop();
    }

    @Test
    public void initApplicationInstallsCrashHandlerAndStoresDeviceId() throws Exception {
        // Arms failNext on the device-id path with a count of 3. The first initApplication
        // therefore ends with no stored JSUNIQUEID, as the next assertions check.
        server.failNext("sdk/makeDeviceUniqueId", 3);
        sdk.initApplication(app, new JSMasterConfig());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals("appid", "example_app_id", sdk.configInfo.getSdkConfigMap().get("appid"));
        final AppPreference pref = AppPreference.getInstance(app);
        Looping.until(() -> !pref.getBoolean("initing", true)); // a failed request clears "initing"
        assertEquals("", pref.getString("JSUNIQUEID", ""));
        sdk.initApplication(app, new JSMasterConfig()); // so the next start asks again
        // Waits until an id is stored and initing is cleared, meaning the second start's request
        // has finished.
        Looping.until(() -> !pref.getString("JSUNIQUEID", "").isEmpty() && !pref.getBoolean("initing", true));
        String answer = server.last("sdk/makeDeviceUniqueId").response;
        // The stored id must equal data.unique_id in the response the server recorded for that
        // request.
        assertEquals(new JSONObject(answer).getJSONObject("data").getString("unique_id"), pref.getString("JSUNIQUEID", ""));
    }

    @Test
    public void initApplicationWithoutConfigFileSkipsCrashHandlerAndDeviceId() throws Exception {
        // An AssetManager made by reflection has no asset paths, so opening the configuration file
        // fails.
        final AssetManager empty = AssetManager.class.getDeclaredConstructor().newInstance();
        // Only getAssets is overridden; every other call reaches the real application context.
        Context noConfig = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() { return empty; }
        };
        sdk.initApplication(noConfig, new JSMasterConfig());
        // The test expects configInfo to report error code 1 when the configuration file cannot be
        // read.
        assertEquals(1, sdk.configInfo.getErrorCode());
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertFalse(AppPreference.getInstance(app).getBoolean("initing", false));
    }

    @Test
    public void gameActivityAsksPermissionsAndReportsActivationEvenWhenDenied() throws Exception {
        sdk.initApplication(app, new JSMasterConfig());
        // initGameActivity is expected to request permissions, including READ_PHONE_STATE, with
        // request code 1001.
        sdk.initGameActivity(act);
        ShadowActivity.PermissionsRequest req = shadowOf(act).getLastRequestedPermission();
        assertEquals(1001, req.requestCode);
        assertTrue(Arrays.asList(req.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));

        // Every permission is reported as denied, and the following lines check that activation is
        // still sent.
        sdk.onRequestPermissionsResult(act, 1001, req.requestedPermissions, denied(req.requestedPermissions.length));
        final AppPreference pref = AppPreference.getInstance(app);
        // isNeedActivation turning false is taken as proof that the activation request completed.
        Looping.until(() -> !pref.isNeedActivation());
        StandInServer.Request r = server.last("report/deviceActive");
        assertEquals("1001", r.param("game"));
        assertEquals("example", r.param("referer"));
        assertEquals("device_data", r.param("do"));
        assertEquals("", r.param("islogin"));
        // The expected sign is the lowercase MD5 hex of sign key, game, device_imei, referer and
        // time concatenated in that order, rebuilt from the recorded parameters.
        assertEquals(md5("YOUR_SIGN_KEY" + "1001" + r.param("device_imei") + "example" + r.param("time")), r.param("sign"));
    }

    @Test
    public void loginReturnsServerUserAndStoresPlatformId() throws Exception {
        Got<JSMasterGotUserInfo> got = new Got<JSMasterGotUserInfo>();
        sdk.login(act, got);
        // Waits for both the user result and a second recorded request whose URL contains
        // islogin=1.
        Looping.until(() -> got.ok != null && server.last("islogin=1") != null);
        StandInServer.Request r = server.last("user/combineLogin");
        assertEquals("demo", r.param("channel_code"));
        assertEquals("1001", r.param("game_id"));
        assertTrue(r.param("login_data"), r.param("login_data").contains("tok-1"));
        JSONObject data = new JSONObject(r.response).getJSONObject("data");
        assertEquals(data.getString("user_id"), got.ok.getUserName());
        assertEquals(data.getString("access_token"), got.ok.getToken());
        // After a successful login the platform id equals the channel name, "demo".
        assertEquals("demo", sdk.getPlatformId(act));
        // substring(1) drops the leading slash of the recorded path.
        assertEquals("report/deviceActive", server.last("islogin=1").path.substring(1));
    }

    @Test
    public void loginRefusedByServerReportsLoginFailure() throws Exception {
        Got<JSMasterGotUserInfo> got = new Got<JSMasterGotUserInfo>();
        sdk.onGotUserInfo(act, "", new HashMap<String, String>(), got); // empty channel code: server code 0
        Looping.until(() -> got.err != null);
        // Only the code prefix is fixed; the message after the comma is not checked.
        assertTrue(got.err.toString(), got.err.toString().startsWith("code:-100103,"));
        assertNull(got.ok);
        // A refused login must leave the platform id empty.
        assertEquals("", sdk.getPlatformId(act));
    }

    @Test
    public void offlineLoginAndOrderFailAndRoleReportOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes every entry point below behave as if offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Got<JSMasterGotUserInfo> login = new Got<JSMasterGotUserInfo>();
        Got<Bundle> pay = new Got<Bundle>();
        Got<JSMasterGotUserInfo> userTask = new Got<JSMasterGotUserInfo>();
        Got<JSMasterGotPayInfo> orderTask = new Got<JSMasterGotPayInfo>();
        // Five entry points are called while offline; four of them take a callback, and
        // submitUserInfo does not.
        sdk.login(act, login);
        sdk.doPayBySDK(act, payInfo("6"), pay);
        sdk.submitUserInfo(act, JSMasterGameAction.ENTER_SERVER, role());
        JSMasterGotUserTask.newInstance(act).doRequest(new JSMasterLoginChannel(act, "demo", new HashMap<String, String>()), userTask);
        JSMasterGotPayOrderTask.newInstance(act).doRequest(new JSMasterPayChannel(act, "demo", "tok-1", payInfo("6"), new HashMap<String, Object>()), orderTask);
        // Runs the main looper's posted work so all the toasts and callbacks are delivered before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // One toast per call, and the latest one carries the no-network text.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("没有网络,请检查网络设置", ShadowToast.getTextOfLatestToast());
        // Each of the four callbacks must receive error -100000 with the network message and no
        // result.
        for (Got<?> got : Arrays.<Got<?>>asList(login, pay, userTask, orderTask)) {
            assertEquals("code:-100000,msg:网络异常，请检查网络连接", String.valueOf(got.err));
            assertNull(got.ok);
        }
    }

    @Test
    public void aDeviceIdAnswerThatIsNotJsonFails() throws Exception {
        Got<String> got = new Got<String>();
        String url = JSMasterHttp.URL_DEVICEID;
        JSMasterHttp.URL_DEVICEID = JSMasterHttp.URL_FLOAT; // answers a page
        // The try/finally puts the static URL back even when the wait fails, so other tests keep
        // the real endpoint.
        try {
            JSUniqueIDUtil.getUniqueId(app, got);
            Looping.until(() -> got.err != null);
        } finally {
            JSMasterHttp.URL_DEVICEID = url;
        }
        // A response that is not JSON must produce only a failure, never a success value.
        assertNull(got.ok);
    }

    @Test
    public void getSendsItsParamsInTheQuery() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", "u1");
        final String[] answer = new String[1];
        // The trailing '?' is stripped because doGET adds the query itself; the test then checks
        // that username arrives as a query parameter of a GET.
        JSMasterAsyTask.newInstance().doGET(JSMasterHttp.URL_FLOAT.replace("?", ""), params, new JSMasterHttpCallBack() {
            public void onResponse(String response) { answer[0] = response; }
            public void onCancel() { answer[0] = "cancel"; }
        });
        Looping.until(() -> answer[0] != null);
        StandInServer.Request r = server.last("h5/nav.php");
        assertEquals("GET", r.method);
        assertEquals("u1", r.queryParams.get("username"));
    }

    @Test
    public void payInfoAndPayChannelSerialize() throws Exception {
        JSMasterCpPayInfo p = payInfo("6");
        // A JSONObject is attached so the round trip also covers that field.
        p.setJsonObject(new JSONObject().put("k", "v"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(p);
        // Pay info and pay channel are written to the same stream and read back in that order.
        out.writeObject(new JSMasterPayChannel(act, "demo", "tok-1", p, new HashMap<String, Object>()));
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        JSMasterCpPayInfo back = (JSMasterCpPayInfo) in.readObject();
        assertEquals("u1", back.getCpUserInfo().getUserName());
        assertEquals("v", back.getJsonObject().getString("k"));
        // The deserialized channel must build the same output as a freshly made channel with the
        // same arguments.
        assertEquals(new JSMasterPayChannel(act, "demo", "tok-1", p, new HashMap<String, Object>()).build(), ((JSMasterPayChannel) in.readObject()).build());
    }

    @Test
    public void orderReturnsServerOrder() throws Exception {
        Got<Bundle> got = new Got<Bundle>();
        sdk.doPayBySDK(act, payInfo("6"), got);
        Looping.until(() -> got.ok != null);
        StandInServer.Request r = server.last("pay/combineOrder");
        assertEquals("demo", r.param("channel_code"));
        // amount comes from payInfo, user_id from the role's username u1, cp_server_id from zone
        // 7, and extra_info from cp-1.
        assertEquals("6", r.param("amount"));
        assertEquals("u1", r.param("user_id"));
        assertEquals("7", r.param("cp_server_id"));
        assertEquals("cp-1", r.param("extra_info"));
        assertEquals("tok-1", r.param("access_token"));
        String orderId = new JSONObject(r.response).getJSONObject("data").getString("order_id");
        // The Bundle string starts with orderId:<server order id>,amount:6,ext:cp-1, and the text
        // after that is not checked.
        assertTrue(got.ok.getString("order"), got.ok.getString("order").startsWith("orderId:" + orderId + ",amount:6,ext:cp-1,"));
    }

    @Test
    public void orderRefusedPassesServerMessage() throws Exception {
        Got<Bundle> got = new Got<Bundle>();
        // An amount of "0" is refused by the server. The error carries code -100204 with the
        // server's message, and the toast prefixes it with 生成订单失败:.
        sdk.doPayBySDK(act, payInfo("0"), got);
        Looping.until(() -> got.err != null);
        assertEquals("code:-100204,msg:amount invalid: 0", got.err.toString());
        assertEquals("生成订单失败:amount invalid: 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitUserInfoReportsEnterGame() throws Exception {
        sdk.submitUserInfo(act, JSMasterGameAction.ENTER_SERVER, role());
        Looping.until(() -> server.last("report/enterGame") != null);
        StandInServer.Request r = server.last("report/enterGame");
        assertEquals("u1", r.param("username"));
        // _server carries the role's zone id 7.
        assertEquals("7", r.param("_server"));
        assertEquals("enter_data", r.param("do"));
        assertEquals(md5("YOUR_SIGN_KEY" + "1001" + r.param("device_imei") + "example" + r.param("time")), r.param("sign"));
    }

    @Test
    public void quitDialogButtonsCallQuitOrCancel() {
        final String[] said = new String[1];
        JSMasterQuitCallBack cb = new JSMasterQuitCallBack() {
            public void quit() { said[0] = "quit"; }
            public void cancel() { said[0] = "cancel"; }
        };
        sdk.quit(act, cb);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // The negative button must call cancel and the positive button quit. Idling the looper
        // runs the click handlers before each check.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", said[0]);
        // A second quit() shows a new dialog, which is fetched again as the latest one.
        sdk.quit(act, cb);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("quit", said[0]);
    }

    @Test
    public void logoutAndDestroyClearPlatformId() {
        Got<String> out = new Got<String>();
        sdk.logout(act, out);
        // logout reports success synchronously, so no waiting is needed.
        assertEquals("注销成功", out.ok);
        sdk.mActivity = act; // no broadcast receiver is registered
        AppPreference.getInstance(act).setPlatformId("demo");
        // onDestroy must clear the platform id.
        sdk.onDestroy(act);
        assertEquals("", sdk.getPlatformId(act));
        AppPreference.getInstance(act).setPlatformId("demo");
        AppPreference.getInstance(act).putBoolean("initing", true);
        // destroySDK must clear both the platform id and the initing flag.
        sdk.destroySDK(act);
        assertEquals("", sdk.getPlatformId(act));
        assertFalse(AppPreference.getInstance(act).getBoolean("initing", true));
    }

    @Test
    public void crashIsUploadedThenProcessExits() throws Exception {
        sdk.initApplication(app, new JSMasterConfig());
        final int[] exits = {0};
        SecurityManager old = System.getSecurityManager();
        // This SecurityManager allows everything except process exit. Each exit attempt is counted
        // and then blocked by a SecurityException, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkExit(int status) {
                exits[0]++;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            try {
                // The handler is called directly. Its exit attempt comes back as the
                // SecurityException that is caught here.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            } catch (SecurityException expected) {
            }
            try {
                Looping.until(() -> exits[0] == 2); // the upload's reply ends the process as well
            } catch (SecurityException expected) {
            }
        } finally {
            // Restored in finally so later tests run without the exit-blocking manager.
            System.setSecurityManager(old);
        }
        assertEquals(2, exits[0]);
        Looping.until(() -> ShadowToast.showedToast("出现未知异常")); // shown by the handler's own thread
        StandInServer.Request r = server.last("sdk/bugs");
        // The upload is checked for name sdk_log, the channel referer, the channel's username,
        // game 1001 and content that contains the thrown exception.
        assertEquals("sdk_log", r.param("name"));
        assertEquals("demo", r.param("referer"));
        assertEquals("demo_user", r.param("username"));
        assertEquals("1001", r.param("game_id"));
        assertTrue(r.param("content"), r.param("content").contains("IllegalStateException: boom"));
    }

    /**
     * Role shared by the tests: user u1 with zone 7, which reappears as username, user_id,
     * cp_server_id and _server in recorded requests.
     */
    private static JSMasterPlatformSubUserInfo role() {
        return (JSMasterPlatformSubUserInfo) new JSMasterPlatformSubUserInfo.Builder()
                .setUserName("u1").setRoleId("r1").setRoleName("hero").setZoneId("7").setZoneName("s7").build();
    }

    /**
     * Pay info for role u1 in zone 7 with extra data cp-1; the amount is the only value that
     * varies.
     */
    private static JSMasterCpPayInfo payInfo(String amount) {
        JSMasterCpPayInfo p = new JSMasterCpPayInfo();
        p.setCpUserInfo(role());
        p.setAmount(amount);
        p.setZoneId("7");
        p.setZoneName("s7");
        p.setExtraData("cp-1");
        return p;
    }

    /**
     * -1 is PackageManager.PERMISSION_DENIED, so every entry reads as a denial.
     */
    private static int[] denied(int n) {
        int[] r = new int[n];
        Arrays.fill(r, -1);
        return r;
    }

    /**
     * Signum 1 keeps the digest positive, and %032x pads it to 32 lowercase hex digits, so a
     * digest whose first byte is 0x0a still begins with "0a".
     */
    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /**
     * setAccessible opens private static fields; the null receiver is what Field.set takes for a
     * static field.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
