/*
 * Runs a two-step startup flow. First it fetches a game announcement list and decides whether to
 * show it in CSBulletinDialog. Then it requests gift-code settings and, if there are any, fetches
 * a card code to show in CSGitCodeDialog. The gift step always follows the announcement step: the
 * filter branches, parse errors, a null or "[]" response and cancellation each call requeGitCode,
 * and a shown announcement calls it when the dialog is dismissed. All parsed values live in static
 * fields that each response overwrites, so overlapping calls share and replace one another's
 * state.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.dialog.CSGitCodeDialog;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletInUtil {

    /**
     * Values from the last parsed announcement entry, read after the loop to decide whether the
     * dialog is shown.
     */
    private static String bulletintitle;
    private static String bulletinurl;
    private static String bulletinext;
    private static int version;
    private static String startTime;
    private static  String endTime;
    private static int colseSecond;
    private static int oldversion;
    private static int open;
    private static float money;
    private static String btName;
    /**礼包码用到的变量**/
    private static String title;
    /**
     * The parameters named referer in bulletin and requeGitCode hide this field; only getGitCode
     * writes to it.
     */
    private static String referer;
     private static String gameId;
    private static String gitMsg;
    private static String gitName;
    private static String gitCode;


    /**
     * registerTime goes to the date window check, allmoney is compared with the entry's spending
     * threshold, and referer and sessionId are passed on to the gift-code step.
     */
    public static void bulletin(final Activity activity,final String registerTime,final String referer,final String sessionId,final float allmoney) {
               HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("do", "filter_data");
                params.put("name", "安卓sdk分游戏公告");
                // The channel value from ChannelUtil.loadConfig is sent as the map[thumb] filter,
                // so results depend on the packaged channel.
                params.put("map[thumb]", ChannelUtil.loadConfig(activity));
                params.put("postfix", "android_sdk_notice");
                CSHttpRequestAsyTask.newInstance().doPost(Constants.BULLETIN, params, new CSMasterHttpCallBack() {
                     @Override
                     public void onResponse(String responses) {

                           if (responses!=null){

                                // The exact text "[]" means there are no announcements, so the
                                // flow goes straight to the gift code without parsing.
                                if (responses.equals("[]")){
                                     requeGitCode(activity, referer, sessionId);
                                }else {
                                    try {
                                        JSONArray json = new JSONArray(responses);
                                        // Each entry overwrites the same static fields, so only
                                        // the last entry decides the result. If the array has no
                                        // entries, values from an earlier call are left in place.
                                        for (int i = 0; i < json.length(); i++) {
                                            JSONObject jo = json.optJSONObject(i);
                                            bulletintitle=jo.optString("title");
                                            bulletinurl=jo.optString("url");
                                            bulletinext=jo.optString("ext4");
                                            startTime=jo.optString("ext1");                 //公告开始日期
                                            endTime=jo.optString("ext2");                   //截止日期
                                            // Integer.valueOf throws NumberFormatException on an
                                            // empty or non-numeric ext5, ext6 or ext7; the catch
                                            // below then goes on to the gift code.
                                            colseSecond=Integer.valueOf(jo.optString("ext7"));     //关闭时间的赋值，类型为String，需要转化
                                            open=Integer.valueOf(jo.optString("ext6"));         //是否开启，类型为String，需要转化
                                            version=Integer.valueOf(jo.optString("ext5"));      //版本号过滤，类型为String，需要转化
                                            // An empty ext3 sets the threshold to 0, which passes
                                            // the money check for any non-negative allmoney. A
                                            // non-numeric ext3 makes Float.valueOf throw, which
                                            // the catch below handles.
                                            if (jo.optString("ext3").equals("")){
                                                 money=0;
                                            }else {
                                                money=Float.valueOf(jo.optString("ext3"));
                                            }

                                             btName= jo.optString("ext8");
                                             L.e("tag",startTime+"==="+endTime+"time="+colseSecond);
                                             // The installed app's version code, compared below
                                             // with the entry's ext5 so that the notice only shows
                                             // for a matching build.
                                             oldversion = DevicesUtil.getVersionCode(activity);

                                        }
                                             // The announcement shows only when every check
                                             // passes: open is 1, the versions match, the
                                             // threshold is at or below allmoney, the HTML body
                                             // ext4 is not empty, and the date check passes. For
                                             // example, ext3 "50" with allmoney 30 fails and goes
                                             // to the gift code.
                                             if (open == 1) {
                                                 if (version == oldversion) {
                                                     if (money <= allmoney) {
                                                          if (bulletinext.equals("")) {
                                                             requeGitCode(activity, referer, sessionId);
                                                          }else {

                                                             // The dialog and its dismiss listener are built
                                                             // before the date check; when the check fails the
                                                             // dialog is never shown, so the listener never fires
                                                             // and requeGitCode is called directly instead.
                                                             final CSBulletinDialog bulletinDialog = new CSBulletinDialog(activity, bulletintitle, bulletinurl, bulletinext, btName, colseSecond);

                                                             bulletinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                 @Override
                                                                 public void onDismiss(DialogInterface dialog) {
                                                                     // Chains the gift-code request to the dismissal, so
                                                                     // the two dialogs appear one after the other rather
                                                                     // than together.
                                                                     requeGitCode(activity, referer, sessionId);
                                                                 }
                                                             });


                                                         // If the date check fails, the dialog is not
                                                         // shown and the flow goes straight to the gift code.
                                                         if (DateCompareUtil.isShowBulletin(startTime, endTime, registerTime)) {
                                                                 bulletinDialog.show();
                                                         } else {
                                                                 requeGitCode(activity, referer, sessionId);
                                                         }
                                                         }
                                                     } else {
                                                            requeGitCode(activity, referer, sessionId);
                                                     }
                                                } else {
                                                     requeGitCode(activity, referer, sessionId);
                                                 }
                                                } else {
                                                 requeGitCode(activity, referer, sessionId);
                                                }

                                        } catch (JSONException | NumberFormatException e) {
                                        L.e("公告解析报错:"+e.toString());

                                        requeGitCode(activity, referer, sessionId);
                                    }
                                }


                               } else {
                                L.e("tag", "获取公告失败");
                             requeGitCode(activity, referer, sessionId);
                            }
                       }
                  @Override
                   public void onCancel() {
                           requeGitCode(activity, referer, sessionId);
                      }
                 });


    }

    /**
     * Requests gift settings filtered by referer in map[ext2] and by the channel value in
     * map[url]. An empty or "[]" response ends the flow with no dialog, and a cancelled request is
     * only logged.
     */
    public  static void requeGitCode(final Activity activity,final String referer,final String sessionId){
               HashMap<String, Object> params = new HashMap<String, Object>();
               params.put("do", "filter_data");
               params.put("postfix", "sdk_gift");
               params.put("name", "SDK游戏礼包");
               params.put("map[ext2]", referer);
                params.put("map[url]", ChannelUtil.loadConfig(activity));
                CSHttpRequestAsyTask.newInstance().doPost("https://gameapi.example/api/sdk.php?", params, new CSMasterHttpCallBack() {
                             @Override
                            public void onResponse(String reqresponse) {
                                     try {
                                         if (!TextUtils.isEmpty(reqresponse)&&!reqresponse.equals("[]")) {
                                                 // The raw response text is passed on so that
                                                 // getGitCode can parse it and later hand it to the
                                                 // gift dialog unchanged.
                                                 getGitCode(activity, reqresponse, sessionId);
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


    private static void getGitCode(final Activity activity,final String reqresponse,String sessionId) {
               try {
                         JSONArray  obj=new JSONArray(reqresponse);
                       // Only the first entry is used. If parsing fails, no card request is sent.
                       JSONObject reqobj=obj.getJSONObject(0);
                              // The card request below uses the entry's url field as gid and ext1
                              // as cardType; a missing key makes getString throw.
                              gameId=reqobj.getString("url");
                             gitCode=reqobj.getString("ext1");
                             title=reqobj.getString("title");
                              gitName=reqobj.getString("thumb");
                             gitMsg=reqobj.getString("ext4");
                             referer=reqobj.getString("ext2");

                     } catch (JSONException e) {
                         e.printStackTrace();
                         return;
                    }

                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("cardType", gitCode);
                   params.put("gid", gameId);
                   // The sessionId from the original bulletin call ties the card request to the
                   // current login session.
                   params.put("session_id", sessionId);
        CSHttpRequestAsyTask.newInstance().doPost("https://gameapi.example/getcard_content_data.php?", params, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                              try {
                                       if (!TextUtils.isEmpty(response)) {
                                               JSONObject newObj = new JSONObject(response);
                                              // getString throws if "card" is absent; that
                                              // exception, like any other here, is caught and
                                              // printed, and no dialog is shown.
                                              String giftCode = newObj.getString("card");
                                              // The gift code itself is the preference key: a code
                                              // stored as true is not shown, and an absent key
                                              // counts as false, so a new code is shown.
                                              if ((giftCode != null && !giftCode.equals(""))&&!(Boolean) SharedPreferenceUtil.getPreference(activity,
                                                       giftCode, false)) {
                                                     CSGitCodeDialog codeDialog=new CSGitCodeDialog(activity);
                                                               // The dialog receives the whole settings list plus
                                                               // the fetched code, not just the first entry parsed
                                                               // above.
                                                               codeDialog.addContent(reqresponse,giftCode);
                                                               codeDialog.show();
                                                           }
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
