/*
 * Plain stand-in for the live push SDK (com.tencent.rtmp: camera capture, encoder and RTMP pusher),
 * which can't be had here. What the pusher reports: push events (codes, see TXLivePusher) and its
 * network status (the stand-in reports none).
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
