/*
 * Renders an account and password into an off-screen layout, draws it to a bitmap and saves it
 * twice. The first copy is a PNG in external storage, or in the app's files directory when none is
 * mounted. The second is a JPEG in DCIM/Camera, announced to the media scanner so it shows in the
 * gallery. screenShot drives the whole flow, names both files after the current time to the
 * second, and shows a toast asking for storage permission on failure.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import rendavik.cs.com.rendavik.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 截屏
 */
public class ScreenUtils {
    /**
     * Both paths are set and read only inside saveForCamera, recomputed on each call.
     */
    private static String SAVE_PIC_PATH;// 保存到sdcard根目录
    private static String SAVE_REAL_PATH;// 保存的确切位置

    public static void screenShot(Activity context, String account, String password) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int newWidth = dm.widthPixels;// 宽度
        int newHeight = dm.heightPixels;// 高度
        // 设置要生成view的宽高值
        int windowWidth = newWidth;
        int windowHeight = newHeight;

        // 利用layoutinflater获得View
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.cs_screenshot, null);

        initView(view, context, account, password);

        // The drawing cache must be on before getDrawingCache below can return the rendered
        // bitmap.
        view.setDrawingCacheEnabled(true);

        // 测量并布局view，大小不超过屏幕
        view.measure(View.MeasureSpec.makeMeasureSpec(windowWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec
                .makeMeasureSpec(windowHeight, View.MeasureSpec.AT_MOST));
        // AT_MOST caps the view at the screen size; on a 1080x1920 screen, a layout wanting 1200
        // px of width is measured at no more than 1080. Laying out at 0,0 fixes that size for the
        // drawing cache.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        try {

            Bitmap bitmap = view.getDrawingCache();
            String sdCardPath = getSDCardPath(context);
            // Names follow yyyyMMddHHmmss, so two calls within the same second get the same name
            // and the second file overwrites the first.
            String pngName = getFileName() + ".png";
            String imgPath = sdCardPath + "/" + pngName;
            FileOutputStream out = new FileOutputStream(imgPath);
            try {
                //png类型
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed in finally so the file handle is released even if compress throws.
                out.close();
            }

            // Writes the same bitmap again as a JPEG; the empty path puts it directly in
            // DCIM/Camera.
            saveForCamera(context, bitmap, pngName, "");
        } catch (Exception e) {
            // Any exception ends up here, including a null bitmap when the view measured to zero
            // size.
            Log.e("tag", "保存出错：" + e.toString());
            Toast.makeText(context, "保存截图失败，请开启存储权限！", Toast.LENGTH_LONG).show();
        }
    }

    // 获取SD卡路径，不可用时使用应用内部目录
    private static String getSDCardPath(Context mContext) {
        // Falls back to getFilesDir when external storage is not mounted.
        File sdcardDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        if (sdcardDir == null || sdcardDir.equals("")) {
            sdcardDir = mContext.getFilesDir();
        }
        return sdcardDir.toString();
    }

    private static String getCharacterAndNumber() {
        // Second resolution, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;

    }

    /**
     * The message uses HTML font tags so the app name shows in yellow between two plain fragments.
     */
    private static void initView(View view, Activity activity, String account, String passWord) {
        String appName = getApplicationName(activity);

        TextView tv_account =  view.findViewById(R.id.tv_account);
        TextView tv_password =  view.findViewById(R.id.tv_password);
        TextView tv_gamemsg =  view.findViewById(R.id.tv_gamemsg);
        tv_account.setText(account);
        tv_password.setText(passWord);
        tv_gamemsg.setText(Html.fromHtml("<font size=\"5\">此图为您在</font><font size=\"5\" color=\"yellow\">" + appName + "</font><font size=\"5\">中创建的临时帐号密码，请妥善保管</font>"));

    }


    /**
     * Returns the application label from the package's own ApplicationInfo.
     */
    private static String getApplicationName(Activity activity) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = activity.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Scales each axis separately to the screen size, so the aspect ratio can change. On a
     * 1080x1920 screen, a 540x960 bitmap gets factors 2.0 and 2.0, while a 1000x1000 one gets 1.08
     * and 1.92.
     */
    private static Bitmap zoomImg(Activity context, Bitmap bm) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int newWidth = dm.widthPixels;// 宽度
        int newHeight = dm.heightPixels;// 高度
        Log.e("tag", "newWidth:" + newWidth + "   /newHeight:" + newHeight + "");

        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    private static Bitmap getBitmap(File file) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(file);// 图片文件路径
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;

    }


    //保存到相册
    private static void saveForCamera(Activity activity, Bitmap bitmap, String fileName, String path) {
        // Always uses external storage here, unlike getSDCardPath, which can fall back to internal
        // storage.
        SAVE_PIC_PATH = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        SAVE_REAL_PATH = SAVE_PIC_PATH + "/DCIM/Camera/";

        String storePath = SAVE_REAL_PATH + path;
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File file = new File(appDir, fileName);
        // A failed createNewFile is only logged; the FileOutputStream below still creates or
        // truncates the file when it can.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 首先保存图片

        try {
            BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // 设置压缩率和图片格式
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            } finally {
                outStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "保存截图失败，请开启存储权限！", Toast.LENGTH_LONG).show();
            return;
        }
        // Asks the media scanner to index the file so it appears in the gallery; this is skipped
        // when writing failed, because of the return above.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        activity.sendBroadcast(intent);
        Toast.makeText(activity, "截图保存成功！", Toast.LENGTH_LONG).show();
    }

    private static String getFileName() {
        return getCharacterAndNumber();
    }

}
