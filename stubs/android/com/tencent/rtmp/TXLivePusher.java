/*
 * Plain stand-in for the live push SDK (com.tencent.rtmp: camera capture, encoder and RTMP pusher),
 * which can't be had here. It takes the calls and reports on the main thread the push events its
 * caller handles: startPusher with an rtmp:// address reports PUSH_EVT_PUSH_BEGIN, and while it
 * "pushes" it reports its status (the configured bitrate and frame rate) every two seconds. It
 * sends nothing over the network and has no camera or flash.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    /** Event codes as the caller reads them. */
    public static final int PUSH_EVT_CONNECT_SUCC = 1001;
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    public static final String NET_STATUS_VIDEO_BITRATE = "VIDEO_BITRATE";
    public static final String NET_STATUS_VIDEO_FPS = "VIDEO_FPS";

    private static final long STATUS_INTERVAL_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener listener;
    private TXCloudVideoView preview;
    private boolean pushing;
    private boolean paused;
    private boolean frontCamera;

    private final Runnable statusTask = new Runnable() {
        @Override
        public void run() {
            if (!pushing) {
                return;
            }
            Bundle status = new Bundle();
            status.putInt(NET_STATUS_VIDEO_BITRATE, paused ? 0 : config.videoBitrate);
            status.putInt(NET_STATUS_VIDEO_FPS, paused ? 0 : config.videoFPS);
            if (listener != null) {
                listener.onNetStatus(status);
            }
            handler.postDelayed(this, STATUS_INTERVAL_MS);
        }
    };

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
        frontCamera = config.frontCamera;
        if (preview != null) {
            preview.showPreview(true, frontCamera);
        }
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
        if (view != null) {
            view.showPreview(true, frontCamera);
        }
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        if (preview != null) {
            preview.showPreview(false, frontCamera);
        }
        preview = null;
    }

    /** Returns 0, or -1 (and reports nothing) for an address that is not rtmp://. */
    public int startPusher(String rtmpURL) {
        if (rtmpURL == null || !rtmpURL.trim().toLowerCase().startsWith("rtmp://")) {
            return -1;
        }
        pushing = true;
        paused = false;
        report(PUSH_EVT_CONNECT_SUCC);
        report(PUSH_EVT_PUSH_BEGIN);
        handler.removeCallbacks(statusTask);
        handler.postDelayed(statusTask, STATUS_INTERVAL_MS);
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
        handler.removeCallbacks(statusTask);
    }

    public boolean isPushing() {
        return pushing;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        if (preview != null) {
            preview.showPreview(true, frontCamera);
        }
    }

    /** The stand-in has no flash: always false. */
    public boolean turnOnFlashLight(boolean enable) {
        return false;
    }

    private void report(final int event) {
        final ITXLivePushListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // a listener cleared or replaced meanwhile hears nothing
                if (target != null && target == listener) {
                    target.onPushEvent(event, new Bundle());
                }
            }
        });
    }
}
