/*
 * Bound service that downloads a package from the URL given at bind time, shows progress in a
 * notification, and opens the system installer when done. The caller binds with a "url" extra,
 * reaches the service through SBinder and calls startDownload. startDownload deletes earlier
 * files, posts notification 0 and enqueues an OkHttp request whose body is written to FILE_PATH
 * plus ".tmp". Progress events update currentProgress, which a one-second Timer copies into the
 * notification. On finish the temp file is renamed to FILE_PATH, the application is told to stop
 * the service, the timer and notification are dropped and the installer is started; a failed or
 * unsuccessful request only stops the timer and removes the notification.
 */
package com.brirobex.helper.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.brirobex.helper.R;
import com.brirobex.helper.application.HelperApplication;
import com.brirobex.helper.commons.Commons;
import com.player.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadServer extends Service {
    private static final String TAG = "DownloadServer";

    private String url;
    private Timer timer;
    /**
     * One client shared by every instance, with connect, read and write timeouts of 1000 minutes
     * each. startDownload passes it to ProgressHelper together with a progress listener for each
     * download.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(1000, TimeUnit.MINUTES)
            .readTimeout(1000, TimeUnit.MINUTES)
            .writeTimeout(1000, TimeUnit.MINUTES).build();
    private static String FILE_NAME = "helper.apk";
    private static String FILE_PATH =  Commons.SDCARD_DOWNLOAD_PATH+ File.separator + FILE_NAME;
    /**
     * Percent complete, written by the progress listener and read by the timer's thread; stopTimer
     * resets it to 0.
     */
    private int currentProgress = 0;
    private Notification myNotify;
    private NotificationManager manager;
    /**
     * Creates the timer only on the first call, so calling this on every progress event starts
     * just one timer. It pushes currentProgress into notification 0 at once and then every 1000
     * ms.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    updateNotification(currentProgress);
                }
            }, 0, 1000);
        }
    }
    /**
     * Uses manager, which only showNotification sets, so this must not run before startDownload
     * has posted the notification.
     */
    private void stopTimer() {
        currentProgress = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        manager.cancel(0);
    }

    /**
     * Gives the bound client this service instance so it can call startDownload.
     */
    public class SBinder extends Binder {
        public DownloadServer getServer() {
            return DownloadServer.this;
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Logger.i("onBind", "onBind");
        // The binding intent must carry a "url" string extra, since startDownload builds its
        // request from this field.
        url = intent.getExtras().getString("url");
        return new SBinder();
    }

    @Override
    public void onCreate() {
        Logger.i("onCreate", "onCreate");
        super.onCreate();
    }

    /**
     * Starts from a clean state: the temp file and the finished package from any earlier run are
     * both deleted before the request goes out.
     */
    public void startDownload() {
        File file = new File(FILE_PATH+".tmp");
        File new_file = new File(FILE_PATH);
        if (file.exists()) {
            file.delete();
        }
        if (new_file.exists()) {
            new_file.delete();
        }
        showNotification();
        UIProgressListener uiProgressResponseListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesRead, long contentLength, boolean done) {
                // Multiplies before dividing in long arithmetic. For example, 512000 of 2048000
                // bytes gives 51200000 / 2048000 = 25 rather than 0.
                currentProgress = (int)((bytesRead) * 100 / contentLength);
                startTimer();
            }

            @Override
            public void onUIStart(long bytesRead, long contentLength, boolean done) {
                super.onUIStart(bytesRead, contentLength, done);
            }

            @Override
            public void onUIFinish(long bytesRead, long contentLength, boolean done) {
                super.onUIFinish(bytesRead, contentLength, done);
                // The body is written under the .tmp name, so FILE_PATH appears only once this
                // rename succeeds; doInstall then points the installer at FILE_PATH.
                File file = new File(FILE_PATH+".tmp");
                File new_file = new File(FILE_PATH);
                if (file.exists()) {
                    file.renameTo(new_file);
                }
                HelperApplication.getInstance().stopDownloadServer();
                stopTimer();
                doInstall();
            }
        };
        // Setting Accept-Encoding to identity stops OkHttp from requesting gzip and decompressing
        // on the fly. The body then arrives with the server's own length, which the listener
        // divides by.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept-Encoding", "identity")
                .build();
        ProgressHelper.addProgressResponseListener(client, uiProgressResponseListener).newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // An error page is no package: its body is neither saved nor installed.
                    response.close();
                    stopTimer();
                    return;
                }
                // Copies the body in 2048-byte chunks into the temp file, overwriting anything
                // already there. The finally block closes the file and the response whether or not
                // the copy throws.
                byte[] buf = new byte[2048];
                int len = 0;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    File file = new File(FILE_PATH+".tmp");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fileOutputStream = new FileOutputStream(file);
                    while ((len = inputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                    }
                    fileOutputStream.flush();
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("TAG", "error " + e.toString());
                stopTimer();
            }
        });

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context
     * rather than an activity. The notification is removed once the installer is launched.
     */
    private void doInstall() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");

        intent.setDataAndType( Uri.fromFile(new File(FILE_PATH)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        manager.cancel(0);
    }

    private NotificationCompat.Builder mBuilder;
    private void showNotification(){
        // Notification id 0 is the only one this service uses; updateNotification and both cancel
        // calls target the same id.
        mBuilder =  new NotificationCompat.Builder(this)        //创建通知
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("正在下载...")
                .setContentText("");
        mBuilder.setProgress(100, 0, false);
        manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // The icon, ticker, time and FLAG_NO_CLEAR set on this built object apply only to the
        // first post. Each updateNotification rebuilds from mBuilder, which carries none of them.
        myNotify = mBuilder.build();
        myNotify.icon = R.mipmap.icon_notification;
        myNotify.tickerText = getString(R.string.app_name)+"下载更新";
        myNotify.when = System.currentTimeMillis() + 10000;  //通知产生的时间，会在通知信息里显示
        myNotify.flags = Notification.FLAG_NO_CLEAR;
        manager.notify(0,myNotify);
    }

    /**
     * Takes a percent and shows it as a determinate bar against a maximum of 100.
     */
    private void updateNotification(int progress){
        manager.notify(0,mBuilder.setProgress(100,progress,false).build());
    }
}
