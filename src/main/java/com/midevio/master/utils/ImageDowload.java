/*
 * Fetches a remote image over HTTP GET on an AsyncTask and reports the result on the main thread.
 * The callback argument picks the mode. With a callback, the decoded bitmap is written as a PNG
 * into the cache directory, named after the URL's last path segment, and getBitmap can read it
 * back later. Without one, it is written as a timestamped JPEG under DCIM/Camera, the media
 * scanner is notified, and a toast reports the outcome.
 */
package com.midevio.master.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.contacts.JSMasterError;
import com.midevio.master.entity.JSMasterErrorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片下载: the float icon is cached in the app's cache dir under the URL's last path segment;
 * without a callback (QR code) the image is saved to the gallery instead.
 */
public class ImageDowload {

    /**
     * Returns null when no cached file exists. fileName must match the last URL segment loadBitmap
     * used when caching, e.g. a URL ending in /a/icon.png is cached as icon.png.
     */
    public static Bitmap getBitmap(Activity activity, String fileName) {
        File file = new File(activity.getCacheDir(), fileName);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * Downloads off the main thread and answers cb on the main thread.
     */
    public static void loadBitmap(final Activity activity, final String url, final JSMasterCallBack<Bitmap> cb) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    // Any status other than 200, redirects included, yields null. The callback
                    // mode then reports failure, and the save mode shows the failure toast.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    // decodeStream returns null for data that is not an image. Nothing is written
                    // in that case, and null is returned.
                    Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                    if (bitmap != null) {
                        File file;
                        if (cb != null) {
                            // Everything after the last slash becomes the name, so a query string
                            // stays in the file name. A URL with no slash uses the whole string,
                            // because lastIndexOf returns -1 and the substring starts at 0.
                            file = new File(activity.getCacheDir(), url.substring(url.lastIndexOf("/") + 1));
                        } else {
                            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
                            dir.mkdirs();
                            // Names have one-second resolution, so two saves in the same second
                            // map to the same file and the later one replaces the earlier.
                            file = new File(dir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        // PNG keeps the cached copy lossless and ignores the quality value, while
                        // 100 gives the highest JPEG quality for the gallery copy.
                        bitmap.compress(cb != null ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        if (cb == null) {
                            // Asks the media scanner to index the new file so it appears in the
                            // gallery.
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        }
                    }
                    return bitmap;
                } catch (IOException e) {
                    // Network, file and write errors all become null, which onPostExecute handles
                    // the same way as a bad response.
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the main thread after doInBackground, so onSuccess and onFailed handlers
                // may update views directly.
                if (cb == null) {
                    Toast.makeText(activity, bitmap != null ? "保存成功" : JSMasterError.MSG_GET_BITMAP_FAILED, Toast.LENGTH_SHORT).show();
                } else if (bitmap != null) {
                    cb.onSuccess(bitmap);
                } else {
                    cb.onFailed(new JSMasterErrorInfo(JSMasterError.CODE_GET_BITMAP_FAILED, JSMasterError.MSG_GET_BITMAP_FAILED));
                }
            }
        }.execute();
    }
}
