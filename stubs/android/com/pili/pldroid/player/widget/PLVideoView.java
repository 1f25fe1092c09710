/*
 * Plain stand-in for the video player SDK's view (com.pili.pldroid.player.widget), which can't be
 * had here: it renders no video. It takes the calls and reports on the main thread the events its
 * caller handles: start() with a source reports buffering start (701), prepared and buffering end
 * (702); start() without one reports error -2 (a bad source). It shows a dark area with the
 * source it would play.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PLMediaPlayer player = new PLMediaPlayer();
    private final TextView note;
    private String dataSource;
    private boolean playing;
    private boolean prepared;
    private PLMediaPlayer.OnPreparedListener onPreparedListener;
    private PLMediaPlayer.OnInfoListener onInfoListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        note = new TextView(context);
        note.setTextColor(Color.LTGRAY);
        note.setGravity(Gravity.CENTER);
        addView(note, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAVOptions(AVOptions options) {
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    public void setVideoPath(String path) {
        dataSource = path;
        playing = false;
        prepared = false;
        note.setText(path == null ? "" : path);
    }

    public void start() {
        final String source = dataSource;
        if (source == null || source.trim().isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(player, -2);
                    }
                }
            });
            return;
        }
        playing = true;
        if (prepared) {
            return;
        }
        prepared = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!source.equals(dataSource)) {
                    return;
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(player, 701, 0);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(player, 702, 0);
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * The listener is dropped in this stub, so onCompletion never comes, unlike the SDK's view,
     * which calls it when playback ends.
     */
    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener listener) {
    }

    /**
     * The listener is dropped in this stub, so no size is ever reported, unlike the SDK's view,
     * which reports the video's width and height once it learns them.
     */
    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
    }
}
