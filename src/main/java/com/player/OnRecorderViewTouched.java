/*
 * Receives the ACTION_DOWN touches that RtmpPublisherView forwards from its preview.
 */
package com.player;

import android.view.MotionEvent;

public interface OnRecorderViewTouched {
    void recorderViewTouched(MotionEvent event);
}
