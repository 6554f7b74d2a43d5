/*
 * Non-cancelable update dialog that either opens an APK link externally or downloads it in place
 * with a progress bar. When statueCode is 1, the button starts DownUtils.MultiThreadDownload, and
 * a second control pauses or restarts the download. The download reports through UpdateCallback,
 * which posts to mhandler so all view changes happen on the handler's thread. A background size
 * request fills fileLength, which the handler uses for the size label and the percentage. When the
 * download completes, the installer is launched and the owning activity is finished.
 */
package com.midevio.master.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.master.callback.JSMasterDownCallback;
import com.midevio.master.utils.AppPreference;
import com.midevio.master.utils.DownUtils;
import com.midevio.master.utils.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class JSMasterUPdateDialog extends Dialog{
    private Context mContext;
    private Button update;
    private TextView update_start;
    private TextView update_probar;
    private TextView update_hint;
    private int statueCode;
    private FrameLayout frameProbar;
    private View dialogView;
    private String apkPath;
    private boolean isLoading = false;
    private long fileLength;
    /**
     * Message codes for mhandler: download progress, download failure, file size known, download
     * complete.
     */
    private final int PROGRESS = 1000;
    private final int LOADFAIL = 1001;
    private final int FILE_SIZE = 1002;
    private final int COMPLETE = 1003;

    public JSMasterUPdateDialog(Context context,int theme) {
        super(context, theme);
    }
    /**
     * The context is cast to Activity here and in the click handlers, so it must be an Activity.
     * The two-argument constructor alone sets no mContext and builds no views.
     */
    public JSMasterUPdateDialog(Context context) {
        this(context, ResourceUtil.getStyleId(context, "updata_dialog"));
        mContext = context;
        initView();
    }
    /**
     * Fetches the size only when statueCode is already 1, so call setStatueCode before this. In
     * the other mode the URL is only opened with a view intent.
     */
    public void setFileUrl(String url){
        apkPath = url;
        if(statueCode== 1){
            readFileSize(apkPath);//获取文件大小
        }
    }
    public void setStatueCode(int statueCode){
        this.statueCode = statueCode;
    }

    private void initView(){
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the gravity changes; the window attributes are read and written back otherwise as
        // they were.
        Window dialogWindow = getWindow();
        WindowManager m = ((Activity)mContext).getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        m.getDefaultDisplay();
        dialogWindow.setAttributes(p);
        dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext,"csgame_update_dialog"), null);
        setContentView(dialogView);
        update = (Button)findViewById(ResourceUtil.getId(mContext, "bt_update"));
        frameProbar = (FrameLayout) findViewById(ResourceUtil.getId(mContext, "fm_update_probar"));
        frameProbar.setVisibility(View.GONE);
        update.setVisibility(View.VISIBLE);
        // Back key and outside touches cannot dismiss it; it closes only when the install starts.
        setCancelable(false);
        update_start = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_update_start"));
        update_probar = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_update_probar"));
        update_hint= (TextView) findViewById(ResourceUtil.getId(mContext, "tv_update_hint"));
        // Measures the progress frame while it is still gone, with unspecified size, so
        // getMeasuredWidth has a value to scale the bar by.
        measure();
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 hides the button, shows the progress frame and starts the in-app
                // download. Any other mode hands apkPath to whatever activity views that URI.
                if(statueCode==1){
                    update.setVisibility(View.GONE);
                    frameProbar.setVisibility(View.VISIBLE);
                    isLoading = true;
                    DownUtils.MultiThreadDownload((Activity)mContext,apkPath,new UpdateCallback());
                    update.setEnabled(false);
                }else{
                    Uri uri = Uri.parse(apkPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            }
        });
        update_start.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // Toggles between pause and resume. Pause stops the download threads and swaps the
                // icon. Resume starts a fresh MultiThreadDownload call with a new callback.
                if(isLoading){
                    update_start.setBackground( mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "csgame_update_stop")));
                    update_hint.setText("点击继续更新");
                    isLoading = false;
                    DownUtils.closeThread();
                }else{
                    update_start.setBackground( mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "csgame_update_start")));
                    isLoading = true;
                    DownUtils.MultiThreadDownload((Activity)mContext,apkPath,new UpdateCallback());
                }
            }
        });
    }

    private void measure(){
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        frameProbar.measure(w,h);
    }

    /**
     * Created when the dialog is constructed, so it is bound to that thread's looper. Download and
     * size callbacks from worker threads reach the views only through these messages.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler(){
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==PROGRESS){
                String sum = msg.obj.toString();
                // Bytes are converted to megabytes rounded to two decimals, and a is the
                // downloaded fraction. For example, 2,621,440 of 5,242,880 bytes gives 2.5M of
                // 5.0M, a = 0.5, and the hint shows 50.0%.
                float load = ((float)Math.round((Long.valueOf(sum)/1024.0/1024.0)*100))/100;
                float all = ((float)Math.round((fileLength/1024.0/1024.0)*100))/100;
                float a = all > 0 ? (float)(load/all*100/100.0) : 0; // size unknown: no share to show
                DecimalFormat decimalFormat=new DecimalFormat("0.0");
                String format = decimalFormat.format(a*100);
                update_hint.setText("("+format+"%"+"  "+load+"M"+"/"+all+"M)");
                ViewGroup.LayoutParams layoutParams = update_probar.getLayoutParams();
                // Bar width is the fraction times the frame's measured width, so 0.5 fills half of
                // it.
                layoutParams.width = Math.round(frameProbar.getMeasuredWidth()*a);
                update_probar.setLayoutParams(layoutParams);
                update_probar.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "csgame_update_probar_front")));
            } else if(msg.what==LOADFAIL){
                Toast.makeText(mContext,msg.obj.toString(),Toast.LENGTH_SHORT).show();
            }else if(msg.what==FILE_SIZE){
                // The size is shown in megabytes with two decimals. For example, 5,242,880 bytes
                // gives p = 500 and a = 5.0.
                float p = (float) (fileLength/1024.0/1024.0)*100;
                float a = (float)(Math.round(p)/100.0);
                update.setText("立即更新  ("+a+"M)");
            }else if(msg.what==COMPLETE){
                // Resets the stored "updateSize" value to 0, then opens the downloaded file with
                // the APK package MIME type.
                AppPreference.getInstance(mContext).putLong("updateSize",0);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(msg.obj.toString())), "application/vnd.android.package-archive");
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(msg.obj.toString())), "application/vnd.android.package-archive");
                }
                mContext.startActivity(intent);
                // Closes the dialog and finishes the host activity once the installer is started.
                dismiss();
                ((Activity)mContext).finish();
            }
        }
    };
    private void readFileSize(final String urlPath){
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    URL url=new URL(urlPath);
                    //开启链接
                    HttpURLConnection http=(HttpURLConnection) url.openConnection();
                    // 请求方式
                    http.setRequestMethod("GET");
                    http.setRequestProperty("Charset","UTF-8");
                    // 连接
                    http.connect();
                    //获取文件的大小
                    fileLength = http.getContentLength();
                    http.disconnect();
                    System.out.println("file length---->"+ fileLength);//获得文件大小
                    Message message = mhandler.obtainMessage();
                    message.what = FILE_SIZE;
                    message.obj = fileLength;
                    mhandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }
    /**
     * Receives download events from DownUtils and turns them into handler messages.
     */
    class UpdateCallback implements JSMasterDownCallback{
        @Override
        public void onSuccess(String success) {
            // A result string containing "apk" is taken as the finished file path. Any other
            // string is taken as the downloaded byte count and must parse as a long in the
            // PROGRESS branch.
            if(success.contains("apk")){
                Message message = mhandler.obtainMessage();
                message.what = COMPLETE;
                message.obj = success;
                mhandler.sendMessage(message);
            }else{
                Message message = mhandler.obtainMessage();
                message.what = PROGRESS;
                message.obj = success;
                mhandler.sendMessage(message);
            }
        }

        @Override
        public void onFaile() {
            Message message = mhandler.obtainMessage();
            message.what = LOADFAIL;
            message.obj = "网络出错";
            mhandler.sendMessage(message);
        }
    }
}
