/*
 * Plain stand-in for the live push SDK (com.tencent.rtmp), which can't be had here: the push
 * settings. It holds what it is given; the stand-in pusher reads the retry and camera settings.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {

    int customModeType;
    int pauseFlag;
    int videoResolution;
    boolean autoAdjustBitrate;
    int videoBitrate;
    int videoFPS;
    boolean frontCamera;
    int beautyLevel;
    int whitenessLevel;
    int homeOrientation;
    boolean touchFocus;
    int connectRetryCount;
    int connectRetryInterval;
    int videoEncodeGop;
    boolean hardwareAcceleration;
    Bitmap pauseImg;

    public void setCustomModeType(int type) {
        customModeType = type;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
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
        this.beautyLevel = beautyLevel;
        this.whitenessLevel = whitenessLevel;
    }

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }

    public void setTouchFocus(boolean enable) {
        touchFocus = enable;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int seconds) {
        connectRetryInterval = seconds;
    }

    public void setVideoEncodeGop(int seconds) {
        videoEncodeGop = seconds;
    }

    public void setHardwareAcceleration(boolean enable) {
        hardwareAcceleration = enable;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }
}
