/*
 * Loads this game's agreement settings from the server and stores the privacy, user and
 * child-protection agreement URLs in preferences. It then decides whether to show the agreement
 * dialog, which appears only when protocol_pop is "1" and acceptance has not been recorded.
 * Closing the dialog records acceptance and then calls onFinish. In the other handled cases (a
 * code other than 1, protocol_pop not "1", prior acceptance, a JSON parse error, or a cancelled
 * request), onFinish runs at once without a dialog.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特殊协议弹框
 **/
public class PrivacyUtils {
    private static boolean hasShowed;

    public static void showPrivacyDailog(final Context context, final CSMasterPrivateCallBack csMasterPrivateCallBack) {
        Log.e("tag", "showPrivacyDailog-----------");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // game_id comes from ChannelUtil.loadConfig, the same value LoginUtils appends as the game
        // parameter.
        params.put("game_id", ChannelUtil.loadConfig(context));
        params.put("api_code", "SdkInitDataConfig");
        CSHttpAsyTask.newInstance().doPost(context, Constants.SWITCH_SETTING, params, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String result) {
                Log.e("tag", "协议框信息返回：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 1) {

                        // Each URL is stored only when it is non-empty, so an empty value keeps
                        // any URL saved earlier. The privacy URL goes under the key "ysxy".
                        String yszc_url = jsonObject.getJSONObject("data").getString("privacy_agreement");
                        String yhxy_url = jsonObject.getJSONObject("data").getString("user_agreement");
                        String etyx_url = jsonObject.getJSONObject("data").getString("child_protection_agreement");
                        if (yszc_url != null && !yszc_url.equals("")) {
                            SharedPreferenceUtil.savePreference(context, "ysxy", yszc_url);
                        }
                        if (yhxy_url != null && !yhxy_url.equals("")) {
                            SharedPreferenceUtil.savePreference(context, "yhxy", yhxy_url);
                        }
                        if (etyx_url != null && !etyx_url.equals("")) {
                            SharedPreferenceUtil.savePreference(context, "etyx", etyx_url);
                        }

                        // A missing protocol_pop throws JSONException, and the catch below still
                        // calls onFinish.
                        if (jsonObject.getJSONObject("data").getString("protocol_pop").equals("1")) {
                            // The flag defaults to false, so a first run with protocol_pop "1"
                            // always shows the dialog.
                            boolean is_game_argree = (boolean) SharedPreferenceUtil.getPreference(context, "cs_is_game_argree", false);
                            if (is_game_argree) {
                                csMasterPrivateCallBack.onFinish();
                            } else {
                                CSMasterPrivateDialog csPrivateDialog = new CSMasterPrivateDialog(context);
                                csPrivateDialog.show();
                                csPrivateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Any way the dialog closes sets the flag, so later calls
                                        // skip the dialog and go straight to onFinish.
                                        SharedPreferenceUtil.savePreference(context, "cs_is_game_argree", true);
                                        csMasterPrivateCallBack.onFinish();
                                    }
                                });

                            }
                        } else {
                            csMasterPrivateCallBack.onFinish();
                        }


                    } else {
                        // A code other than 1 skips the dialog and leaves previously saved URLs
                        // untouched.
                        csMasterPrivateCallBack.onFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    csMasterPrivateCallBack.onFinish();

                }


            }

            @Override
            public void onCancel() {
                Log.e("tag", "onCancel-----------");
                // A cancelled request also lets the flow continue without showing anything.
                csMasterPrivateCallBack.onFinish();
            }
        });

    }


}
