/*
 * Downloads the file at the url extra into the public Downloads folder under the name extra, then
 * starts the package installer on it. Work runs on the IntentService worker thread, so requests
 * are handled one at a time. On failure the partial file is deleted and no install starts.
 */
package rendavik.cs.com.rendavik.app;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import rendavik.cs.com.rendavik.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载游戏APK到 Downloads/<name>（CSDownloadGame 取的文件名），下载完成后调起安装
 */
public class UpdateService extends IntentService {

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, intent.getStringExtra("name"));
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read wait at most 30 seconds, so a stalled download ends in the
            // catch block instead of holding the worker.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            L.e("tag", "游戏下载失败：" + e.toString());
            // Deleting the partial file keeps a truncated APK from remaining under that name.
            file.delete();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required to start an activity from a service context.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(install);
    }
}
