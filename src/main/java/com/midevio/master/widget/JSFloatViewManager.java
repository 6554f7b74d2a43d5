/*
 * Singleton that decides whether to show a floating icon view over an activity and owns that view
 * once it exists. showFloatView needs user info stored first through setCSMasterGotUserInfo; with
 * no view yet, it sends an asynchronous request for the icon's settings. The success callback
 * checks that settings against the user's registration age, spend and pay count, then gets the
 * icon bitmap from the local cache or a download. Only then is the JSFloatView built and shown.
 * hideFloatView, destroyFloatView and uploadFile act only on a view that already exists.
 */
package com.midevio.master.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.JSMasterGotFloatMsg;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.http.JSMasterGotFloatMsgTask;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.ImageDowload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class JSFloatViewManager {
    private JSFloatView mfloatview;
    private JSMasterGotUserInfo csMasterGotUserInfo;

    /**
     * Shared instance, created lazily by getInstance under a class lock with a second null check,
     * so concurrent first calls still produce one manager.
     */
    private static JSFloatViewManager mFloatMenuManager = null;

    private JSFloatViewManager() {

    }

    public static JSFloatViewManager getInstance() {
        if (mFloatMenuManager == null) {
            synchronized (JSFloatViewManager.class) {
                if (mFloatMenuManager == null) {
                    mFloatMenuManager = new JSFloatViewManager();
                }
            }
        }
        return mFloatMenuManager;
    }

    /**
     * Must be called before showFloatView, or no float check is ever started and nothing is shown.
     */
    public void setCSMasterGotUserInfo(JSMasterGotUserInfo csMasterGotUserInfo) {
        this.csMasterGotUserInfo = csMasterGotUserInfo;
    }

    /**
     * On the first call the view is built asynchronously, so the second null check below is
     * normally still false. The view appears later from the download callback. Later calls just
     * re-show and re-layout the existing view.
     */
    public void showFloatView(Activity activity) {
        if (mfloatview == null && csMasterGotUserInfo != null) {
            checkShowFloat(csMasterGotUserInfo,activity);
        }
        if (mfloatview != null) {
            mfloatview.setVisibility(View.VISIBLE);
            mfloatview.updateLayout();
        }
    }

    public void hideFloatView() {
        if (mfloatview != null) {
            mfloatview.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the reference after hiding the view, so the next showFloatView runs the full server
     * check and bitmap load again. The context parameter is not used.
     */
    public void destroyFloatView(Context activity) {
        if (mfloatview != null) {
            mfloatview.hideFloatView();
            mfloatview = null;
        }
    }

    /**
     * Forwards an activity result to the float view and is ignored while no view exists.
     */
    public void uploadFile(int requestCode, int resultCode, Intent data) {
        if (mfloatview != null) {
            mfloatview.uploadFile(requestCode, resultCode, data);
        }
    }

    /**
     * Sends a request for the icon settings, with the name parameter URL-encoded as UTF-8 and the
     * app id from ConfigUtil. The request failure callback does nothing, so a failed request
     * simply leaves no icon.
     */
    private void checkShowFloat(final JSMasterGotUserInfo userInfo, final Activity activity) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("do", "filter_data");
        hashMap.put("postfix", "sdk_icon");
        try {
            hashMap.put("name", URLEncoder.encode("sdk分游戏浮标", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        hashMap.put("map[url]", ConfigUtil.getAppgameAppId(activity));
        JSMasterGotFloatMsgTask.newInstance(activity).doRequest(hashMap, new JSMasterCallBack<JSMasterGotFloatMsg>() {
            @Override
            public void onSuccess(JSMasterGotFloatMsg csMasterGotFloatMsg) {
                if(csMasterGotFloatMsg.getOpen().equals("1")){
                    // An empty server version passes. Otherwise the server's number must be at
                    // least the app's version code. For example, server "5" with app code 4
                    // passes, but with app code 6 it does not.
                    if(TextUtils.isEmpty(csMasterGotFloatMsg.getVersion()) || Integer.valueOf(csMasterGotFloatMsg.getVersion()) >= DevicesUtil.getVersionCode(activity)){
                        boolean registeredLongEnough = false;
                        // Without a registration time, registeredLongEnough stays false, and the
                        // final check below can never pass.
                        if(!TextUtils.isEmpty(userInfo.getRegister_time())){
                            long register_time = Long.valueOf(userInfo.getRegister_time());
                            // Registration time is compared in seconds. For example, registered at
                            // 1000 and now 1600 gives 600, which passes a limit of 300.
                            long current_time = System.currentTimeMillis()/1000;
                            Log.e("tag", "" + (current_time - register_time));
                            if (current_time - register_time >= Long.valueOf(csMasterGotFloatMsg.getLimitRegister())) {
                                registeredLongEnough = true;
                            } else {
                                registeredLongEnough = false;
                            }
                        }
                        // All three conditions must hold: spend of at least limitMount, the
                        // registration-age check, and at least payTime payments. Only then is the
                        // icon loaded and the view created.
                        if(Integer.valueOf(csMasterGotFloatMsg.getLimitMount()) <= userInfo.getMonney() && registeredLongEnough && userInfo.getPay_times() >= Integer.valueOf(csMasterGotFloatMsg.getPayTime())){
                            getBitmap(activity,csMasterGotFloatMsg.getIconUrl(),userInfo);
                        }
                    }
                }
            }

            @Override
            public void onFailed(JSMasterErrorInfo masterErrorInfo) {

            }
        });

    }
    private void getBitmap(final Activity activity,String url,final JSMasterGotUserInfo userInfo){
        // The cache key is the text after the last slash. For "a/b/icon.png" it is "icon.png"; a
        // URL with no slash is used whole.
        int i = url.lastIndexOf("/");
        String filename = url;
        if(i!=-1){
            filename = url.substring(i+1, url.length());
        }
        Bitmap floatBitmap = ImageDowload.getBitmap(activity,filename);
        // On a cache miss the view is created in the download callback. If the download fails, no
        // view is made.
        if(floatBitmap == null){
            ImageDowload.loadBitmap(activity, url, new JSMasterCallBack<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    mfloatview = new JSFloatView(activity, bitmap, userInfo);
                    if (mfloatview != null) {
                        mfloatview.setVisibility(View.VISIBLE);
                        mfloatview.updateLayout();
                    }
                }

                @Override
                public void onFailed(JSMasterErrorInfo masterErrorInfo) {

                }
            });
        }else{
            mfloatview = new JSFloatView(activity, floatBitmap , userInfo);
            if (mfloatview != null) {
                mfloatview.setVisibility(View.VISIBLE);
                mfloatview.updateLayout();
            }
        }
    }
}
