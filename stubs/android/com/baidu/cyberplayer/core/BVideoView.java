/*
 * Plain stand-in for the video player SDK's view (com.baidu.cyberplayer.core), which can't be had
 * here: it renders no video and checks no access key. It takes the calls and reports on the main
 * thread the events its caller handles: start() with a source reports buffering start (701),
 * prepared and buffering end (702), start() without one reports an error; seekTo reports the seek
 * as complete. It shows a dark area.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BVideoView extends RelativeLayout {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public interface OnPositionUpdateListener {
        boolean onPositionUpdate(long position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private int position;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** The stand-in checks no key. */
    public static void setAK(String ak) {
    }

    public void setDecodeMode(int mode) {
    }

    public void showCacheInfo(boolean show) {
    }

    public void setVideoPath(String videoPath) {
        path = videoPath;
        position = 0;
    }

    public void start() {
        final String source = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null || source.trim().isEmpty()) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(-1, 0);
                    }
                    return;
                }
                if (!source.equals(path)) {
                    return;
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(701, 0);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(702, 0);
                }
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(double seconds) {
        position = (int) seconds;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    /** A live source has no length: 0. */
    public int getDuration() {
        return 0;
    }

    /**
     * In this stub the position changes only through seekTo and setVideoPath and does not move
     * forward while playing, unlike the SDK's player, which reports where playback has got to.
     */
    public int getCurrentPosition() {
        return position;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /**
     * The listener is dropped in this stub, so onCompletion is never called, unlike the SDK's
     * player, which calls it when playback reaches the end.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnPositionUpdateListener(OnPositionUpdateListener listener) {
    }
}
