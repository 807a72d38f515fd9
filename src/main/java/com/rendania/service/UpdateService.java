/*
 * Downloads an APK from the URL in the start intent into an "update" folder on external storage,
 * showing progress in a custom notification. It then hands the file to the system installer, but
 * only if the file's signatures match those of the installed app. onCreate sets the save path,
 * registers the cancel receiver and posts the notification, and onStart launches one background
 * thread that runs downloadFile. That thread reports to the main-thread handler through messages 1
 * (progress) and 2 (finished), and the shared cancelled flag stops its read loop. Without mounted
 * storage saveDir stays null and no download ever starts.
 */
package com.rendania.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.rendania.jvdian.R;
import com.rendania.ui.MainActivity;
import com.mh.library.util.AppInitHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateService extends Service {

    private String  downloadUrl;  //下载链接

    private NotificationManager notificationManager;

    private Notification notification;

    private String fileName;

    private String saveDir;

    /**
     * Last percentage sent to the handler, so at most one progress message is sent per
     * whole-percent gain.
     */
    private int lastProgress = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, so these
     * updates run on the main thread, not the download thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message){

            switch(message.what){

                // arg1 carries the percentage; below 100 the text and bar are updated, and either
                // way notification id 0 is re-posted.
                case 1:
                    int progress = message.arg1;
                    if(progress < 100){
                        RemoteViews contentView = notification.contentView;
                        contentView.setTextViewText(R.id.tv_progress, progress + "%");
                        contentView.setProgressBar(R.id.progressbar, 100,progress,false);
                    }else{
                        stopSelf();
                    }

                    notificationManager.notify(0,notification);
                    break;
                // Sent once the stream is exhausted; removes the progress notification before
                // launching the installer.
                case 2:
                    //安装
                    notificationManager.cancel(0);
                    //安装文件
                    installApk();
                    break;
            }
        }
    };

    /**
     * Set by CancelReceiver or by the download loop at end of stream; the loop checks it after
     * every chunk.
     */
    private boolean cancelled = false;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
            //判断是否挂在了存储卡
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/update";
            // Fixed name, so each download overwrites the last one, and installApk rebuilds the
            // same path.
            fileName = "车智行.apk";
            registerCancelReceiver();
            this.initNotification();
        }
        else{
            AppInitHelper.showToast(this, "SD卡不存在");
        }
    }

    class DownloadTask implements Runnable{

        @Override
        public void run() {
            downloadFile();
        }
    }

    /**
     * 在onStart中得到更新地址，有了地址才开始下载（每次服务只下载一次）
     * @param intent 传入的参数
     */
    @Override
    @Deprecated
    public void onStart(Intent intent,int startId){
        super.onStart(intent, startId);
        // Only the first start after storage was found begins a download; later starts are ignored
        // once downloadUrl is set.
        if (downloadUrl == null && saveDir != null) {
            downloadUrl = intent.getStringExtra("appUrl");
            new Thread(new DownloadTask()).start();  //开启线程下载
        }
    }

    /**
     * 初始化通知栏
     */
    private void initNotification(){
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        // Id 0 is used for every notify and cancel call in this class.
        notification = new Notification(R.drawable.ic_launcher, "开始下载", when);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notify_update_layout);
        contentView.setTextViewText(R.id.name, "远控汽车正在下载中");
        //取消
        Intent intent = new Intent(CANCELED_INTENT);
        intent.putExtra("canceled", "canceled");
        // Request code 1 keeps this PendingIntent distinct from the content intent below, which
        // uses 0.
        contentView.setOnClickPendingIntent(R.id.cancle, PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notification.contentView = contentView;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = pendingIntent;
        notificationManager.notify(0,notification);
    }
    private final static String CANCELED_INTENT = "canceled";
    private CancelReceiver cancelReceiver;
    public void registerCancelReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CANCELED_INTENT);
        cancelReceiver = new CancelReceiver();
        // Android 13 起须注明接收器是否对外开放（14 起不注明会抛异常）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(cancelReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cancelReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        // Null when storage was not mounted, since registration only happens in that branch of
        // onCreate.
        if (cancelReceiver != null) {
            unregisterReceiver(cancelReceiver);
        }
        super.onDestroy();
    }
    class CancelReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CANCELED_INTENT.equals(intent.getStringExtra("canceled"))) {
                cancelled = true;
                notificationManager.cancel(0);
                stopSelf();
            }
        }

    }

    private void downloadFile(){
        URL url;
        try {
            url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // Used as the divisor for progress; for example, with 2,048,000 bytes, 20,480 bytes
            // read gives 1%, which is the first message sent.
            int fileSize = conn.getContentLength();
            int downLoadFileSize = 0;
            File dir = new File(saveDir);
            if (!dir.exists()) {
                // mkdir creates only the last folder level, under the external storage root.
                dir.mkdir();
            }
            File apkFile = new File(saveDir, fileName);
            InputStream is = conn.getInputStream();
            FileOutputStream os = new FileOutputStream(apkFile);
            byte[] buffer = new byte[1024];
            int length;
            // Each pass reads up to 1 KB, updates the running total and maybe reports progress,
            // then either stops at end of stream or writes the chunk.
            do {
                length = is.read(buffer);
                downLoadFileSize += length;
                int  progress = (int)(((float)downLoadFileSize/(float)fileSize) * 100);  //get current percent

                if(progress >= lastProgress + 1){
                    lastProgress = progress;

                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = progress;
                    handler.sendMessage(message);
                }
                if(length<= 0){
                    // Completion triggers installation on the main thread; setting cancelled here
                    // also ends the loop.
                    handler.sendEmptyMessage(2);
                    cancelled =true;
                    break;
                }
                os.write(buffer,0,length);
            } while (!cancelled);
            is.close();
            os.close();

        } catch (MalformedURLException e) {
            // A bad URL is only logged.
            e.printStackTrace();
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
            // 下载失败：去掉通知并结束服务
            notificationManager.cancel(0);
            stopSelf();
        }
    }
    /**安装APK文件
     */
    private void installApk(){
        File apk = new File(this.saveDir,this.fileName);
        if (!apk.exists()) {
            return;
        }
        // A file whose signatures can't be read or don't match is deleted instead of installed.
        if (!hasSameSignatures(apk)) {
            apk.delete();
            return;
        }
        //通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A Service has no activity task, so starting an activity from it needs NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apk.toString()),"application/vnd.android.package-archive");
        this.startActivity(i);
    }

    /**
     * Compares the archive's signature array with the installed package's, element by element and
     * in order, so both count and order must match.
     */
    private boolean hasSameSignatures(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
