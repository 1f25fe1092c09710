/*
 * Test activity that plays one fixed RTMP stream in a VideoPlayerView, starting playback in
 * onCreate and tying pause, resume and teardown to the activity lifecycle. Player events are only
 * logged and position updates are ignored.
 */
package com.brirobex.helper.ui.test_device;

import android.content.Intent;
import android.os.Bundle;

import com.brirobex.helper.R;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.player.Logger;
import com.player.OnPlayerEventListener;
import com.player.VideoPlayerView;

/**
 * 测试视频播放器
 */
public class TestPlayer extends BaseFragmentActivity{
    //视频播放器
    private VideoPlayerView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_player);

        mVideoView = (VideoPlayerView) findViewById(R.id.PLVideoView);
        mVideoView.setDisplayAspectRatio(3);
        mVideoView.setOnPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPositionChangedListener(int duration, int position) {

            }

            @Override
            public void onPlayerEventListener(int eventCode, Intent data) {
                Logger.i("Event", "事件: " + eventCode);
            }
        });
        // The path is set before start(); onResume calls start() again right after creation.
        mVideoView.setVideoPath("rtmp://test.stream.example/live/cwzdwdfw");
        mVideoView.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays again what onPause paused.
        mVideoView.start();

    }

    @Override
    protected void onPause() {
        // The player is paused before super.onPause runs, so playback stops while the activity is
        // still in its resumed state.
        mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before super.onDestroy so the player is stopped while the activity still
        // exists, and drops a reconnect still waiting.
        mVideoView.doDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * setUpViews and setUpData are overridden empty; all setup for this screen happens in
     * onCreate.
     */
    @Override
    public void setUpViews() {

    }

    @Override
    public void setUpData() {

    }
}
