package com.syviza.gestures;

import android.view.MotionEvent;

/**
 * Feeds touch events in and reports whether a scale or drag gesture is in progress.
 */
public interface GestureDetector {
    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
