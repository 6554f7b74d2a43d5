/*
 * Captures the host activity's window as a PNG on external storage, and gives page script a
 * screenShot entry point. The activity passed to the constructor and kept in mContext supplies the
 * window, display, content resolver and dialog context for every helper, so this object always
 * acts for that activity. The permission path starts in showAlert, which asks for
 * WRITE_EXTERNAL_STORAGE under REQUEST_WRITE, and ends in onRequestPermissionsResult, which calls
 * GetandSaveCurrentImage when access is granted. The script-facing screenShot does none of this
 * itself and passes the account and password to ScreenUtils instead.
 */
package rendavik.cs.com.rendavik.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.util.GenericToast;
import rendavik.cs.com.rendavik.util.ScreenUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CopyCard extends Activity {
    private ClipboardManager myClipboard;
    private ClipData myClip;
    ClipboardManager cmb;
    /**
     * Request code shared by showAlert's permission request and the check in
     * onRequestPermissionsResult; the two must keep the same value or a grant is never acted on.
     */
    final int REQUEST_WRITE = 1;
    /**
     * Set by GetandSaveCurrentImage to the latest image name, a timestamp plus .png, and reused
     * there as the gallery title.
     */
    private String fileName;

    /**
     * Activity whose window is captured and which hosts the dialogs and toasts; it is set only by
     * the constructor.
     */
    private Activity mContext;

    public CopyCard(Activity context) {
        mContext = context;
    }

    /**
     * Explains why storage access is needed before asking for it; only the positive button sends
     * the request, whose answer arrives later with REQUEST_WRITE, while the negative button just
     * closes the dialog.
     */
    private void showAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("权限说明")
                .setMessage("我们需要这个权限给你提供存储服务")
                .setIcon(R.drawable.icon)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //动态申请权限,WRITE_EXTERNAL_STORAGE.
                        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create()
                .show();
    }

    // 截屏（方法一）
    private void screenshot() {
        View view = mContext.getWindow().getDecorView();
        // Enabling and building the drawing cache lets getDrawingCache return the whole decor view
        // as a bitmap; if it still returns null, nothing is written.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();
        if (b1 == null) return;
        // Any failure while opening or writing the file ends the method quietly, and no toast is
        // shown.
        try {
            // Save with file path
            String saveFileName = Environment.getExternalStorageDirectory()
                    .getPath() + File.separator + "screenshot.png";
            // The name is fixed at the storage root, so each capture replaces the previous file.
            File file = new File(saveFileName);
            FileOutputStream fos = new FileOutputStream(file);
            b1.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Toast.makeText(mContext, "截屏文件已保存至SDCard/AndyDemo/ScreenImage/下",
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * 截图方法
     */
    private void GetandSaveCurrentImage() {
        Display display = mContext.getWindowManager().getDefaultDisplay();
        Bitmap bmp = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
        //1.构建Bitmap
        //2.获取屏幕
        View decorview = mContext.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        // From here the image that gets saved is the decor view's drawing cache.
        bmp = decorview.getDrawingCache();
        //3.保存Bitmap
        String SavePath = getSDCardPath() + "/CSGAME/ScreenImage";
        try {
            //文件
            File path = new File(SavePath);
            //文件
            fileName = getFileName() + ".png";
            String filepath = SavePath + "/" + fileName;
            File file = new File(filepath);
            // Missing parent folders are created before the file so the output stream can open it.
            if (!path.exists()) {
                path.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            if (null != fos) {
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                GenericToast.makeText(mContext, "截屏文件已保存至SDCard/CSGAME/ScreenImage/下", 5000).show();
            }
            // After writing, the PNG is also copied into the system image store under fileName,
            // and a media scan is requested; a missing file only prints a trace, and the scan
            // broadcast still goes out.
            try {
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            //通知系统重新扫描媒体库
            mContext.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" +
                            Environment.getExternalStorageDirectory().getPath())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到SDCard路径
     */
    private String getSDCardPath() {
        File sdDir = null;
        // Returns the external storage root only when its state is exactly MEDIA_MOUNTED.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.toString();
    }

    /**
     * 得到文件名
     */
    public static String getCharacterAndNumber() {
        String res = "";
        // Formats the current local time to the second, so every call within the same second
        // returns the same 14-digit string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        res = simpleDateFormat.format(curDate);
        return res;
    }

    /**
     * 请求权限返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Acts only on REQUEST_WRITE and only when the first result is a grant; a denial or an
        // empty result array leaves nothing saved.
        if (requestCode == REQUEST_WRITE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                GetandSaveCurrentImage();
            }
        }
    }

    /**
     * 文件名
     */
    public static String getFileName() {
        // Returns the same timestamp as getCharacterAndNumber; callers add the extension
        // themselves.
        return getCharacterAndNumber();
    }

    /**
     * Can be called from page script once this object is added to a WebView as a JavaScript
     * interface; the capture is done by ScreenUtils with the given account and password.
     */
    @JavascriptInterface
    public void screenShot(String content, String account, String password) {
        ScreenUtils.screenShot(mContext, account, password);


    }

    @JavascriptInterface
    public void add(String content) {

    }

}
