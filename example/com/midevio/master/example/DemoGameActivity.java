/*
 * Drives one pass through the SDK from a single screen, each step started from the previous step's
 * success callback: update check, login, role report and order, then the quit prompt. A failure at
 * login or order only logs and ends the chain, leaving the screen open. Confirming quit tears down
 * the SDK and finishes the activity; cancelling keeps it running.
 */
package com.midevio.master.example;

import android.app.Activity;
import android.os.Bundle;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.callback.JSMasterUpdateCallback;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterConfig;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;

/**
 * Example game screen: update check, login, role report, an order, then quit.
 */
public class DemoGameActivity extends Activity {

    /**
     * Public so a test can read the SDK, such as its platform id after onDestroy.
     */
    public final DemoChannelSDK sdk = new DemoChannelSDK();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application-level init comes before the activity is handed over, and both come before
        // the update check.
        sdk.initApplication(getApplicationContext(), new JSMasterConfig());
        sdk.initGameActivity(this);
        sdk.onCheckUpdate(this, new JSMasterUpdateCallback() {
            @Override
            public void checkFinish(boolean allowOpen) {
                System.out.println("[example] onCheckUpdate checkFinish(" + allowOpen + ")");
                // Login starts whether allowOpen is true or false; the flag is only printed.
                login();
            }
        });
    }

    private void login() {
        sdk.login(this, new JSMasterCallBack<JSMasterGotUserInfo>() {
            @Override
            public void onSuccess(JSMasterGotUserInfo user) {
                System.out.println("[example] login onSuccess " + user
                        + " platformId=" + sdk.getPlatformId(DemoGameActivity.this));
                // The role takes the logged-in user name plus fixed role and zone values; the same
                // object is both reported and attached to the order.
                JSMasterPlatformSubUserInfo role = (JSMasterPlatformSubUserInfo) new JSMasterPlatformSubUserInfo.Builder()
                        .setUserName(user.getUserName()).setRoleId("1001").setRoleName("hero").setZoneId("1").setZoneName("s1").build();
                sdk.submitUserInfo(DemoGameActivity.this, JSMasterGameAction.ENTER_SERVER, role);
                System.out.println("[example] submitUserInfo ENTER_SERVER sent");
                JSMasterCpPayInfo pay = new JSMasterCpPayInfo();
                pay.setCpUserInfo(role);
                // The amount is passed as text, here "6", and the zone id and name repeat the
                // role's values "1" and "s1".
                pay.setAmount("6");
                pay.setZoneId("1");
                pay.setZoneName("s1");
                pay.setExtraData("cp-order-1");
                order(pay);
            }

            @Override
            public void onFailed(JSMasterErrorInfo error) {
                System.out.println("[example] login onFailed " + error);
            }
        });
    }

    private void order(JSMasterCpPayInfo pay) {
        sdk.doPayBySDK(this, pay, new JSMasterCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle order) {
                System.out.println("[example] order onSuccess " + order.getString("order"));
                // The quit prompt is reached only after a successful order.
                sdk.quit(DemoGameActivity.this, new JSMasterQuitCallBack() {
                    @Override
                    public void quit() {
                        System.out.println("[example] quit -> quit()");
                        // SDK teardown runs before finish, so the platform id can still be read
                        // from the finishing activity.
                        sdk.onDestroy(DemoGameActivity.this);
                        finish();
                    }

                    @Override
                    public void cancel() {
                        System.out.println("[example] quit -> cancel()");
                    }
                });
            }

            @Override
            public void onFailed(JSMasterErrorInfo error) {
                System.out.println("[example] order onFailed " + error);
            }
        });
    }
}
