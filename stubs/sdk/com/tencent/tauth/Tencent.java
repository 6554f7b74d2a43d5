// Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent. No QQ app or QQ sign-in is reachable here: the app is
// not installed, no session is valid and login starts nothing (-1, not signed in). The answer QQ would send back
// arrives through onActivityResultData: the result intent's JSON string (extra EXTRA_RESPONSE) goes to onComplete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String EXTRA_RESPONSE = "key_response";
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Log.i("Tencent", "login " + appId + " scope " + scope + ": no QQ app, not signed in");
        return -1;
    }

    public void logout(Context context) {
        Log.i("Tencent", "logout " + appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) return false;
        String json = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
        if (resultCode == Activity.RESULT_CANCELED || json == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(json));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
        return true;
    }
}
