/*
 * Part of the zoomable image view library (com.syviza), which no registry serves: a small working
 * replacement. What a GestureDetector reports: a drag by (dx, dy) pixels and a pinch that scales by
 * scaleFactor around (focusX, focusY).
 */
package com.syviza.gestures;

public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onScale(float scaleFactor, float focusX, float focusY);
}
