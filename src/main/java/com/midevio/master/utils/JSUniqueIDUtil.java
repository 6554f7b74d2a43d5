/*
 * Resolves a device unique id through three sources in order: the JSUNIQUEID preference, then a
 * hidden .jsunique file at the external storage root, then a request to the device-id endpoint.
 * The file is read only when storage is mounted and write-external-storage permission is granted.
 * An id fetched from the server is saved to both the preference and the file. The callback variant
 * reports through JSMasterCallBack, while the synchronous variant never contacts the server and
 * may return an empty string.
 */
package com.midevio.master.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.contacts.JSMasterError;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUniqueIDUtil {

    public static void getUniqueId(final Context context, final JSMasterCallBack<String> mcallBack) {
        // 获取唯一码
        String uniqueid = AppPreference.getInstance(context).getString(
                "JSUNIQUEID", "");
        // The file is consulted only when the preference is empty. A value found there is copied
        // into the preference, so later calls skip the file.
        if(TextUtils.isEmpty(uniqueid) && verifyStoragePermissions(context) && !TextUtils.isEmpty(JSUniqueIDUtil.getSDPath())) {
            uniqueid = JSUniqueIDUtil.readFile(JSUniqueIDUtil.getSDPath()+ File.separator+".jsunique");
            if (!TextUtils.isEmpty(uniqueid)) {
                AppPreference.getInstance(context).putString("JSUNIQUEID", uniqueid);
            }
        }
        Log.e("libMaster","uniqueid:"+uniqueid);
        if (TextUtils.isEmpty(uniqueid)) {

            Map<String, Object> params = new HashMap<String, Object>();
            // The device-id request is sent with an empty parameter map.
            JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_DEVICEID, params, new JSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    Log.e("tag","responses---:"+response);
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("code");
                        // Code "1" means success. data.unique_id is then stored in preferences,
                        // written to the file when storage allows, and passed to onSuccess.
                        if(status.equals("1")) {
                            Log.e("tag","response:"+response);
                            AppPreference.getInstance(context).putString("JSUNIQUEID", json.getJSONObject("data").getString("unique_id"));
                            String sdPathname = JSUniqueIDUtil.getSDPath();
                            if(verifyStoragePermissions(context) && !TextUtils.isEmpty(sdPathname)) {
                                JSUniqueIDUtil.writeFile(sdPathname+File.separator+".jsunique",json.getJSONObject("data").getString("unique_id"));
                            }
                            mcallBack.onSuccess(json.getJSONObject("data").getString("unique_id"));
                        } else {
                            // Any other code still reports success, with "fallbackuid_" plus the
                            // current milliseconds. This id is not stored, so the next call asks
                            // the server again.
                            String fallbackId = "fallbackuid" + "_" +System.currentTimeMillis();
                            mcallBack.onSuccess(fallbackId);
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        // Unparseable JSON, including a missing data.unique_id, is reported
                        // through onFailed with the JSON parse error code.
                        mcallBack.onFailed(new JSMasterErrorInfo(JSMasterError.CODE_JSON_PARES_ERROR, JSMasterError.MSG_JSON_PARSE_ERROR));
                    }
                }

                @Override
                public void onCancel() {
                    Log.e("libMaster","request device id faile");
                    // A cancelled request is reported as failure code -100000 with a network
                    // message.
                    mcallBack.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                }
            });
        } else {
            mcallBack.onSuccess(uniqueid);
        }
    }

    public static String getUniqueId(final Context context) {

        // Unlike the callback variant, this one neither caches a value read from the file nor asks
        // the server, so it returns "" when both local sources are empty.
        String uniqueid = AppPreference.getInstance(context).getString(
                "JSUNIQUEID", "");
        if(TextUtils.isEmpty(uniqueid) && verifyStoragePermissions(context) && !TextUtils.isEmpty(JSUniqueIDUtil.getSDPath())) {
            uniqueid = JSUniqueIDUtil.readFile(JSUniqueIDUtil.getSDPath()+ File.separator+".jsunique");
        }
        return uniqueid;
    }

    public static String getSDPath(){
        File sdDir = null;
        // A path is returned only when the external storage state is MEDIA_MOUNTED; otherwise the
        // result is "", which callers test with TextUtils.isEmpty.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if   (sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        String rs = "";
        try{
            rs=sdDir==null?"":sdDir.toString();
        }catch(Exception e)
        {
        }
        return rs;
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, yet callers use this same result to decide whether
     * to read the file as well.
     */
    public static boolean verifyStoragePermissions(Context context) {
        int permission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Creates the missing parent directories and the file, then overwrites it with the UTF-8 bytes
     * of the content. The return value is true on every path; errors are only printed.
     */
    public static boolean writeFile(String mFilepath ,String mDatacontent){
        File file = new File(mFilepath);
        File fileparent = new File(file.getParent());
        if(!fileparent.exists()){
            fileparent.mkdirs();
        }
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file) );
            //开始写入
            out.write(mDatacontent.getBytes("utf-8"));
            //清空缓存
            out.flush();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null!=out){
                try {
                    //关闭流
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Returns "" for a missing path or a directory. Otherwise it reads in 1024-byte chunks until
     * read returns no more bytes, and after an error it returns whatever text had been read so
     * far.
     */
    public static String readFile(String mFilepath){
        File file = new File(mFilepath);
        if (!file.exists()||!file.isFile()) {
            return "";
        }
        //定义一个StringBuilder对象用于存放读取到的数据
        StringBuilder builder = new StringBuilder("");
        BufferedInputStream in = null;
        try {
            //打开流
            in = new BufferedInputStream(new FileInputStream(file));
            byte []temp = new byte[1024];
            int len;
            //一直读到末尾
            while ((len = in.read(temp)) > 0) {
                //把读取到的数据添加到StringBuilder容器中
                builder.append(new String(temp, 0, len));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in!=null) {
                //别忘了关流噢
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

}
