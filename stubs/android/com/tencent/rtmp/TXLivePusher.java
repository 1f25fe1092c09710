/*
 * Plain stand-in for the live push SDK (com.tencent.rtmp: camera capture, encoder and RTMP pusher),
 * which can't be had here. It takes the calls and reports on the main thread the push events its
 * caller handles. It encodes no video: startPusher with an rtmp:// address connects to the
 * address's host and port, names the stream (the address's path) on the first line and holds the
 * connection while it pushes, which the replacement server's ingest (stubs/server) counts as the
 * stream arriving. Once connected it reports PUSH_EVT_CONNECT_SUCC and PUSH_EVT_PUSH_BEGIN. An
 * address that can't be reached is tried again as the config's retry count and interval say; then
 * the push ends and PUSH_ERR_NET_DISCONNECT is reported. It reports no network status. The back
 * camera has a flash, the front one none. The preview view notes the camera, the flash, and the
 * address pushed to with the settings.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class TXLivePusher {

    /** Event codes as the caller reads them. */
    public static final int PUSH_EVT_CONNECT_SUCC = 1001;
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    public static final int PUSH_ERR_NET_DISCONNECT = -1307;

    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener listener;
    private TXCloudVideoView preview;
    private volatile boolean pushing;
    /** Counts the pushes started and stopped, so that a connection made for an earlier one is dropped. */
    private volatile int generation;
    private boolean frontCamera;
    private boolean flashOn;
    private String url;
    private Socket stream;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
        frontCamera = config.frontCamera;
        showPreview();
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
        showPreview();
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        if (preview != null) {
            preview.showPreview(false, "");
        }
        preview = null;
    }

    /** Returns 0, or -1 (and reports nothing) for an address that is not rtmp://. */
    public int startPusher(String rtmpURL) {
        if (rtmpURL == null || !rtmpURL.trim().toLowerCase().startsWith("rtmp://")) {
            return -1;
        }
        stopPusher();
        pushing = true;
        url = rtmpURL.trim();
        connect(url, generation);
        showPreview();
        return 0;
    }

    public void stopPusher() {
        generation++;
        pushing = false;
        disconnect();
        showPreview();
    }

    public boolean isPushing() {
        return pushing;
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        flashOn = flashOn && !frontCamera;
        showPreview();
    }

    /** The back camera's flash: true when it did as asked; the front camera has none. */
    public boolean turnOnFlashLight(boolean enable) {
        if (frontCamera) {
            return false;
        }
        flashOn = enable;
        showPreview();
        return true;
    }

    private void showPreview() {
        if (preview != null) {
            preview.showPreview(true, (frontCamera ? "Camera preview (front)" : "Camera preview (back)")
                    + (flashOn ? ", flash on" : "") + (pushing ? "\nPushing to " + url + " (resolution "
                    + config.videoResolution + ", " + config.videoBitrate + " kbps, " + config.videoFPS + " fps)" : ""));
        }
    }

    private void connect(final String address, final int push) {
        final TXLivePushConfig settings = config;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket opened = null;
                for (int attempt = 0; opened == null && attempt <= settings.connectRetryCount
                        && push == generation; attempt++) {
                    try {
                        if (attempt > 0) {
                            Thread.sleep(settings.connectRetryInterval * 1000L);
                        }
                        opened = open(address);
                    } catch (InterruptedException stopped) {
                        return;
                    }
                }
                final Socket result = opened;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        connected(push, result);
                    }
                });
            }
        }).start();
    }

    /** A connection to the address with the stream named, or null when it can't be reached. */
    private static Socket open(String address) {
        Socket socket = new Socket();
        try {
            URI uri = URI.create(address);
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 1935 : uri.getPort()),
                    CONNECT_TIMEOUT_MS);
            socket.getOutputStream().write((uri.getPath().replaceFirst("^/", "") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
            return socket;
        } catch (IOException | IllegalArgumentException unreachable) {
            close(socket);
            return null;
        }
    }

    /** On the main thread: the push begins, or ends when nothing could be reached. */
    private void connected(int push, Socket opened) {
        if (push != generation) {
            close(opened);
        } else if (opened == null) {
            pushing = false;
            showPreview();
            report(PUSH_ERR_NET_DISCONNECT);
        } else {
            stream = opened;
            report(PUSH_EVT_CONNECT_SUCC);
            report(PUSH_EVT_PUSH_BEGIN);
        }
    }

    private void disconnect() {
        close(stream);
        stream = null;
    }

    private static void close(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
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
