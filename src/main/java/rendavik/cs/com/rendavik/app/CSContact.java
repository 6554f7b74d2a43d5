/*
 * Bridge object whose public methods a web page calls through JavaScript, each taking a string
 * from the page and turning it into a device action. Some act locally: they show a toast, put text
 * on the clipboard, or start an external app with an intent. Others post a form request first and
 * act in the callback, either opening a gift-code dialog or a QQ group link. The only shared state
 * is the activity given at construction, which every method uses for toasts, system services and
 * starting activities. No call order is required, because each method stands on its own.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import rendavik.cs.com.rendavik.common.http.CSMasterAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.dialog.CSGitCodeDialog;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;
import rendavik.cs.com.rendavik.util.BulletInUtil;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.CommonUtil;
import rendavik.cs.com.rendavik.util.L;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CSContact {
    /**
     * Every method uses this as the context for toasts, the clipboard service and startActivity,
     * so it must be a live activity.
     */
    private Activity activity;


    public CSContact(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打电话
     */
    @JavascriptInterface
    public void callPhone(String phone) {
        // A null or empty number shows a placeholder toast and dials nothing.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(activity, "该功能有待完善", Toast.LENGTH_LONG).show();
        } else {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call; for example, "10086" becomes "tel:10086".
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }

    }


    /**
     * 跳转到微信
     */
    @JavascriptInterface
    public void weChat(String wechat) {
        if (TextUtils.isEmpty(wechat)) {
            Toast.makeText(activity, "该功能有待完善", Toast.LENGTH_SHORT).show();
        } else {
            // The account text goes on the clipboard before WeChat opens, so the user can paste it
            // there.
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(wechat);
            Toast.makeText(activity, "公众号已复制", Toast.LENGTH_SHORT).show();
            try {
                // Starts WeChat's launcher activity by explicit component; if that package is
                // absent, startActivity throws ActivityNotFoundException, which is caught below.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "微信未安装", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 复制客户qq
     */
    @JavascriptInterface
    public void clientCopy(String qq) {
        // Null or empty input is ignored with no toast, unlike callPhone and weChat.
        if (!TextUtils.isEmpty(qq)) {
            L.d("tag", "fuzhi:" + qq);
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(qq);
            Toast.makeText(activity, "复制成功", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 调用浏览器打开地址
     */
    @JavascriptInterface
    public void openBrowser(String str) {
        // Any URI the page passes is opened by whatever app handles ACTION_VIEW; if none does, the
        // exception is only printed and the user sees nothing.
        if (!TextUtils.isEmpty(str)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(str);
            intent.setData(content_url);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 吐司消息
     */
    @JavascriptInterface
    public void toastShow(String str) {
        if (!TextUtils.isEmpty(str)) {
            Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 查看公告
     */
    @JavascriptInterface
    public void showBulletln(String json) {
        L.e("tag", "--" + json);
        try {
            // The JSON must hold regtime, referer, session and gamepay, because getString throws
            // JSONException for a missing key and the catch below then skips the bulletin.
            JSONObject js = new JSONObject(json);
            String regtime = js.getString("regtime");
            String referer = js.getString("referer");
            String session = js.getString("session");
            float game_pay;
            // An empty gamepay counts as 0; otherwise the text is parsed, so "6.5" becomes 6.5f.
            if (js.getString("gamepay").equals("")) {
                game_pay = 0;
            } else {
                game_pay = Float.valueOf(js.getString("gamepay"));
            }
            BulletInUtil.bulletin(activity, regtime, referer, session, game_pay);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取礼包码
     */

    @JavascriptInterface
    public void getGitCode(String ext, final String sessionId) {
        // The form asks the server to filter SDK gift data, with ext sent as map[ext2] and the
        // channel config as map[url].
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("do", "filter_data");
        map.put("postfix", "sdk_gift");
        map.put("name", "SDK游戏礼包");
        map.put("map[ext2]", ext);
        map.put("map[url]", ChannelUtil.loadConfig(activity));
        CSHttpRequestAsyTask.newInstance().doPost("https://api.example/api/sdk.php?", map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String str) {
                try {
                    // A body of "[]" (an empty JSON array) or an empty body means there are no
                    // codes, so no dialog is shown; otherwise the raw body and sessionId go to the
                    // dialog.
                    if (!TextUtils.isEmpty(str) && !str.equals("[]")) {
                        CSGitCodeDialog codeDialog = new CSGitCodeDialog(activity);
                        codeDialog.addContent(str,sessionId);
                        codeDialog.show();
                    }
                }catch (Exception e){
                    e.printStackTrace();

                }
            }

            @Override
            public void onCancel() {

            }
        });


    }

    /**
     * 跳转到qq群
     */
    @JavascriptInterface
    public void qqGroup(String classId){
        String gameid;
        // A null or empty game id means the game config has not been loaded, so no request is
        // sent.
        gameid = ChannelUtil.loadGameConfig(activity);
        if (  gameid== null || gameid.equals("")){
            Toast.makeText(activity, "尚未初始化", Toast.LENGTH_LONG).show();
        }else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The game id travels in the query string and the form map stays empty.
            CSMasterAsyTask.newInstance().doPost("https://api.example/api/qq_group.php?game=" + gameid, map, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String str) {
                    try {
                        if (!TextUtils.isEmpty(str)) {
                            Intent intent = new Intent();
                            // The response body is appended as the last, already-encoded query
                            // value of the QQ group QR link inside the mqqopensdkapi scheme.
                            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + str));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // startActivity throws when no installed app handles that scheme, and
                            // that case is reported with a toast.
                            try {
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(activity, "未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // An empty response means the game has no QQ group.
                            CommonUtil.showMessage(activity, "游戏暂未创建QQ群");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancel() {
                    Log.e("tag", "请求中断");
                }
            });

        }
    }


}
