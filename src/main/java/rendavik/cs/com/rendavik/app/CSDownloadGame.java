/*
 * Receives a download link from a web page through a JavaScript bridge and hands it to
 * UpdateService. It first works out an APK file name from the URL, falling back to a random name.
 * It then deletes any earlier file of that name in the public Downloads folder. The URL and name
 * reach the service as intent extras.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import rendavik.cs.com.rendavik.util.L;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class CSDownloadGame {
    private Activity activity;
    /**
     * Set on each call and read later by the thread that starts the service.
     */
    String apkName;

    public CSDownloadGame(Activity activity) {
        this.activity = activity;
    }


    /**
     * 下载游戏
     */
    @JavascriptInterface
    public void getGameUrl(final String url) {
        //判断url是否存在
        L.e("tag","downUrl:"+url);
        // The link must be non-empty and contain "http"; otherwise only an error toast is shown.
        if (!TextUtils.isEmpty(url)&&url.contains("http")) {
            try {
                if (url.contains("php")) {
                    apkName = new Random().nextInt(100) + "9377.apk";
                    String[] split = url.split("&");
                    for (String str : split) {
                        if (str.contains("url")) {
                            apkName = str.split("/")[str.split("/").length - 1];
                             } }
                } else {
                    // Otherwise the last path segment is used, so ".../files/game.apk" gives
                    // "game.apk".
                    apkName = url.split("/")[url.split("/").length - 1];
                }
            } catch (Exception e) {
                Log.e("tag", "游戏下载出错");
                apkName = new Random().nextInt(100) + "9377.apk";
            }
            String Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            File file=new File(Path,apkName);
            // The file is deleted only when its canonical parent is exactly Downloads, so a name
            // containing ".." that resolves elsewhere is left alone.
            if (file.exists() && isInDirectory(new File(Path), file)){
                file.delete();
                Log.e("tag","存在文件");
            }else {
                Log.e("tag","不存在文件");
            }
            Toast.makeText(activity, "正在下载", Toast.LENGTH_LONG).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, UpdateService.class);
                    intent.putExtra("url", url);
                    intent.putExtra("name", apkName);
                    activity.startService(intent);
                }
            }).start();
        } else {
            Toast.makeText(activity, "下载链接有问题", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Compares canonical paths, so "." and ".." parts and links are resolved before the parent is
     * checked; an IOException counts as outside.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }




}
