/*
 * Stand-in for the coreprogress library (cn.edu.zafu.coreprogress), which no registry serves:
 * a small working replacement, written from its callers in this app.
 */
package cn.edu.zafu.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

import cn.edu.zafu.coreprogress.listener.ProgressListener;

/**
 * Moves the progress reports to the main thread: onUIStart once before the first report,
 * onUIProgress for each report, onUIFinish once when the body is done.
 */
public abstract class UIProgressListener implements ProgressListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false;

    @Override
    public final void onProgress(final long bytes, final long contentLength, final boolean done) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    started = true;
                    onUIStart(bytes, contentLength, done);
                }
                onUIProgress(bytes, contentLength, done);
                if (done) {
                    onUIFinish(bytes, contentLength, done);
                }
            }
        });
    }

    public abstract void onUIProgress(long bytes, long contentLength, boolean done);

    public void onUIStart(long bytes, long contentLength, boolean done) {
    }

    public void onUIFinish(long bytes, long contentLength, boolean done) {
    }
}
