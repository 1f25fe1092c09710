package com.brirobex.helper.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.download.DownloadServer;
import com.brirobex.helper.socket.MessageHelper;
import com.brirobex.helper.socket.MessageService;
import com.player.Logger;

import java.io.File;

/**
 * The application: screen size, the storage folders, and the bindings of the socket service
 * (through MessageHelper) and of the update download service.
 */
public class HelperApplication extends Application {

    private static final String TAG = "HelperApplication";

    private static HelperApplication instance;

    private int screenWidth;
    private int screenHeight;

    private MessageHelper socketConnection;
    private boolean downloadBound = false;

    /**
     * Starts the download once DownloadServer is bound; it has read the url from the intent by then.
     */
    private final ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i(TAG, "download service connected");
            ((DownloadServer.SBinder) service).getServer().startDownload();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadBound = false;
        }
    };

    public static HelperApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        new File(Commons.SDCARD_CAMERA_PATH).mkdirs();
        new File(Commons.SDCARD_SRC_ABS_PATH).mkdirs();
        new File(Commons.SDCARD_DOWNLOAD_PATH).mkdirs();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Starts MessageService (the socket) and connects MessageHelper to it; a second call while
     * bound does nothing.
     */
    public void bindSocketService() {
        if (socketConnection == null) {
            Intent intent = new Intent(this, MessageService.class);
            MessageHelper helper = MessageHelper.getInstance();
            if (bindService(intent, helper, Context.BIND_AUTO_CREATE)) {
                socketConnection = helper;
            }
        }
    }

    public void unBindSocketService() {
        if (socketConnection != null) {
            unbindService(socketConnection);
            socketConnection = null;
        }
    }

    /**
     * Binds DownloadServer with the url of the new apk; the download starts once it is bound.
     */
    public void startDownloadServer(String url) {
        if (!downloadBound) {
            Intent intent = new Intent(this, DownloadServer.class);
            intent.putExtra("url", url);
            downloadBound = bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void stopDownloadServer() {
        if (downloadBound) {
            downloadBound = false;
            unbindService(downloadConnection);
        }
    }
}
