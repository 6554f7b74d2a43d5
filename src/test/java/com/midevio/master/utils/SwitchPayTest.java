/*
 * Checks the switch-pay path in two steps. JSMasterUtil.getLoginInfo fills a map from the
 * union_config request sent to StandInServer. JSMasterUtil.triggerWay reads that map together with
 * the user's paid orders, then reports a code through its callback and may open
 * JSMasterWebviewActivity with a pay URL. Each test starts a fresh StandInServer and Robolectric
 * activity. The trigger helpers build the same pay info on every call and block on Looping until
 * the callback has set result. In these tests, code 1 comes with the pay page opening and code 2
 * with nothing opening.
 */
package com.midevio.master.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.user.JSMasterCpUserInfo;
import com.midevio.master.widget.JSMasterWebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Looping;
import standin.StandInServer;

/** Issue 8: the switch-pay helpers a channel calls before its own pay (getLoginInfo, triggerWay). */
@RunWith(RobolectricTestRunner.class)
public class SwitchPayTest {

    private StandInServer server;
    private Activity activity;
    /**
     * Code from triggerWay's callback; null means this call has not answered yet.
     */
    private Integer result;

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Uses the amount "6" that the order and pay-URL assertions expect.
     */
    private void trigger(Map<String, Object> info) throws Exception {
        trigger(info, "6");
    }

    private void trigger(Map<String, Object> info, String amount) throws Exception {
        JSMasterCpPayInfo pay = new JSMasterCpPayInfo();
        pay.setCpUserInfo(new JSMasterCpUserInfo.Builder().setUserName("user1").build());
        pay.setAmount(amount);
        pay.setZoneId("1");
        pay.setExtraData("cp-order-1");
        // Cleared before each call so that the wait below ends on this call's answer, not on the
        // previous one's.
        result = null;
        // The answer comes back asynchronously through the lambda, so the next line polls until it
        // arrives.
        JSMasterUtil.triggerWay(info, activity, "user1", "demo", 1, pay, code -> result = code);
        Looping.until(() -> result != null);
    }

    @Test
    public void loginInfoThenTriggerOpensThePayPage() throws Exception {
        // The last argument is a Unix time in seconds, here one minute before now.
        Map<String, Object> info = JSMasterUtil.getLoginInfo(activity, "demo", System.currentTimeMillis() / 1000 - 60);
        // getLoginInfo returns its map at once and fills it when the config request answers, so
        // the test waits for the map to become non-empty.
        Looping.until(() -> !info.isEmpty());
        StandInServer.Request cfg = server.last("postfix=union_config");
        assertEquals("filter_data", cfg.param("do"));
        assertEquals("union_config", cfg.param("name"));
        assertEquals("1001", cfg.param("map[title]"));
        assertEquals("demo", cfg.param("cp"));
        // These values come from StandInServer's union_config answer. With set_times 0, the single
        // paid order added below is enough, while the second test's set_times 2 is not.
        assertEquals("click", info.get("isSwitch"));
        assertEquals(100, info.get("maxAmount"));
        assertEquals("", info.get("version"));
        assertEquals(0, info.get("set_times"));
        assertEquals(true, info.get("isContrastTimeReturn"));

        // One paid order of 100 for user1 reaches maxAmount 100, so triggerWay goes on to
        // pay/combineOrder.
        server.addPaidOrder("o1", "100", "user1");
        trigger(info);
        assertEquals(1, (int) result);
        StandInServer.Request order = server.last("pay/combineOrder");
        assertEquals("demo", order.param("cp"));
        assertEquals("1001", order.param("game_id"));
        assertEquals("user1", order.param("username"));
        assertEquals("6", order.param("amount"));
        assertEquals("1", order.param("_server"));
        assertEquals("cp-order-1", order.param("extra_info"));
        // For this answer the checksum parameter equals the amount.
        assertEquals("6", order.param("checksum"));

        // Robolectric records the intent instead of launching it, so the test builds the web
        // activity itself below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JSMasterWebviewActivity.class.getName(), intent.getComponent().getClassName());
        String url = "https://s.pay-portal.example/pay.php?username=user1&amount=6&gid=1001&_server=1&union=1&extra_info=cp-order-1&cp=demo";
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals("demo", intent.getStringExtra("channel"));
        JSONObject param = new JSONObject(intent.getStringExtra("param"));
        assertEquals("user1", param.getString("userName"));
        assertEquals("6", param.getString("amount"));
        assertEquals("1", param.getString("zoneId"));
        assertEquals("cp-order-1", param.getString("extra_info"));

        // Building the activity from the recorded intent checks that it loads the url extra in the
        // WebView that is the first child of its content view.
        Activity web = Robolectric.buildActivity(JSMasterWebviewActivity.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void belowTheAmountTooFewPaysAFailureOrNoSwitchOpenNothing() throws Exception {
        // A hand-built map lets each case change one value. Every call below must answer 2 and
        // start nothing.
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("isSwitch", "click");
        info.put("maxAmount", 100);
        info.put("version", "");
        info.put("set_times", 2);
        info.put("isContrastTimeReturn", true);
        trigger(info); // paid 6 < 100
        assertEquals(2, (int) result);
        // Adds one paid order of 100, so the amount condition is met but the count of pays still
        // is not.
        server.addPaidOrder("o1", "100", "user1");
        trigger(info); // 1 pay < set_times 2
        assertEquals(2, (int) result);
        // The next three combineOrder requests fail, which must also end in code 2.
        server.failNext("pay/combineOrder", 3);
        trigger(info);
        assertEquals(2, (int) result);
        trigger(info, "0"); // the server answers status 1
        assertEquals(2, (int) result);
        // The switch is turned off while the pay count condition is still unmet.
        info.put("isSwitch", "close");
        trigger(info);
        assertEquals(2, (int) result);
        // With register time 0 and no wait, the map is still empty when triggerWay reads it.
        trigger(JSMasterUtil.getLoginInfo(activity, "demo", 0L)); // passed on before its answer came
        assertEquals(2, (int) result);
        // None of the six calls started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
