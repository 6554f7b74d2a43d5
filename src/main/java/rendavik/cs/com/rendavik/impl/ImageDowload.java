/*
 * Saves a web image to the device's camera folder when the user long-presses it in a WebView.
 * onLongClick reads the hit-test result and passes only image URLs containing
 * "cs_wechat_qrcode.jpg" to getBitmap, which downloads and decodes the image on a background
 * thread. saveForCamera writes it as a JPEG under DCIM/Camera, asks the media scanner to index it
 * and sets the shared saved flag. onPostExecute then reads that flag on the main thread to choose
 * the toast text.
 */
package rendavik.cs.com.rendavik.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;

import rendavik.cs.com.rendavik.util.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageDowload implements View.OnLongClickListener {

    private WebView mWebview;
    private String SAVE_PIC_PATH;
    private String SAVE_REAL_PATH;
    private Activity mActivity;
    private boolean saved; // set once the image is written

    public ImageDowload(Activity activity,WebView webView) {
        //初始化 WebView
       this.mActivity=activity;
        this.mWebview=webView;
    }

    @Override
    public boolean onLongClick(View view) {
        final WebView.HitTestResult hitTestResult = mWebview.getHitTestResult();
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            // 获取图片的路径
            String saveImgUrl = hitTestResult.getExtra();
            // This is a substring test, so the name may sit anywhere in the URL. Every other image
            // is ignored and no toast appears.
            if (saveImgUrl.contains("cs_wechat_qrcode.jpg")){
                getBitmap(saveImgUrl);
            }
        }
        // Returning false leaves the long click unconsumed, so other long-click handling can still
        // run.
        return false;
    }

    private void getBitmap(final String sUrl) {
        //调用图片保存
        saved = false;
        // saved is cleared just above so the toast reflects only this attempt. The download runs
        // in doInBackground, off the main thread.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... arg0) {
                try {
                    URL picUrl = new URL(sUrl);
                    HttpURLConnection conn = (HttpURLConnection) picUrl.openConnection();
                    conn.setConnectTimeout(5000);//设置超时
                    conn.setRequestMethod("GET");
                    conn.connect();
                    int responceCode = conn.getResponseCode();// 服务器返回的代码 200表示成功

                    // Any status other than 200 skips decoding and leaves saved false.
                    if (responceCode == HttpURLConnection.HTTP_OK) {
                        // 得到图片的流
                        InputStream inputStream = conn.getInputStream();
                        // decodeStream returns null when the bytes cannot be decoded as an image,
                        // and that case is handled below.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        if (bitmap == null) {
                            L.e("tag","请求失败");
                        }else{
                            // The name is the current time to the second, e.g. 20240101120000.jpg,
                            // so two saves within one second reuse the same file.
                            saveForCamera(bitmap,getFileName()+".jpg","");
                        }
                    }else{
                        L.e("tag","请求失败");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Any exception, such as a malformed URL or a timeout, ends here with saved
                    // still false, so the toast reports failure.
                    e.printStackTrace();
                    L.e("tag",e.toString());
                }
                return null;
            }


            // Runs after every attempt; the toast tells whether the image was written.
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Toast.makeText(mActivity,saved ? "保存成功" : "保存失败",Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }
    /**
     * 生成当前时间的格式化字符串
     *
     * @return String 格式为yyyyMMddHHmmss的时间字符串
     */
    private String getCharacterAndNumber() {
        // The pattern gives a fixed 14-digit string in the device's default time zone, so saved
        // names sort in time order.
        String rel = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        rel = dateFormat.format(curDate);
        return rel;
    }
    /**
     * 保存图片到相册
     *
     * @param bitmap
     *            要保存的图片
     * @param bitName
     *            图片的名称
     * @param newfile
     *            新文件夹的名称
     */
    private void saveForCamera(Bitmap bitmap, String bitName,String newfile) {

        // The base path is recomputed on each call. getBitmap passes an empty newfile, so the
        // target folder is DCIM/Camera itself under external storage.
        SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath(); // 保存到SD卡目录
        SAVE_REAL_PATH = SAVE_PIC_PATH + "/DCIM/Camera/"; // 保存到“相机”目录下。

        String p = SAVE_REAL_PATH + newfile;
        File file = new File(p);
        // mkdirs also creates missing parent folders. A folder that cannot be made surfaces later
        // as an IOException, leaving saved false.
        if (!file.exists()) {
            file.mkdirs();
        }

        File fileName = new File(p, bitName); // 图片名字

        // An existing file is not kept: FileOutputStream below truncates and overwrites it.
        if (!fileName.exists()) {

            try {
                fileName.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileName));

            // Written as JPEG at quality 100, matching the .jpg name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // saved turns true only after flush and close succeed; an IOException on the way
            // leaves it false.
            bos.flush();
            bos.close();
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); Uri uri = Uri.fromFile(fileName); intent.setData(uri); mActivity.sendBroadcast(intent);
        L.e("tag","保存成功");
    }


    private String getFileName() {
                return getCharacterAndNumber(); }
}
