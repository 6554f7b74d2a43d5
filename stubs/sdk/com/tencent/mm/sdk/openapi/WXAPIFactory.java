// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. No WeChat app is reachable here:
// registerApp and sendReq start nothing and answer false (not signed in). handleIntent turns the extras of the
// intent that starts WXEntryActivity into a SendAuth.Resp for the handler, the way WeChat's answer arrives.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WXAPIFactory {
    public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    public static final String EXTRA_TOKEN = "_wxapi_sendauth_resp_token";

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i("WXAPI", "registerApp " + id + ": no WeChat app");
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "sendReq " + req.getClass().getSimpleName() + " for " + appId + ": not signed in");
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) return false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                resp.token = intent.getStringExtra(EXTRA_TOKEN);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
