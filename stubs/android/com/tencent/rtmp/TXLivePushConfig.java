/*
 * Plain stand-in for the live push SDK (com.tencent.rtmp), which can't be had here: the push
 * settings. It holds what the stand-in pusher reads (the camera, the resolution, bitrate and frame
 * rate its preview notes, and the retry settings) and drops the rest.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {

    int videoResolution;
    int videoBitrate;
    int videoFPS;
    boolean frontCamera;
    int connectRetryCount;
    int connectRetryInterval;

    public void setCustomModeType(int type) {
    }

    public void setPauseFlag(int flag) {
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setAutoAdjustBitrate(boolean enable) {
    }

    public void setVideoBitrate(int kbps) {
        videoBitrate = kbps;
    }

    public void setVideoFPS(int fps) {
        videoFPS = fps;
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setBeautyFilter(int beautyLevel, int whitenessLevel) {
    }

    public void setHomeOrientation(int orientation) {
    }

    public void setTouchFocus(boolean enable) {
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int seconds) {
        connectRetryInterval = seconds;
    }

    public void setVideoEncodeGop(int seconds) {
    }

    public void setHardwareAcceleration(boolean enable) {
    }

    public void setPauseImg(Bitmap bitmap) {
    }
}
