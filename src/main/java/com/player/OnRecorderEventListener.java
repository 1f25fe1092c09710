/*
 * Receives the EVENT_ codes that RtmpPublisherView posts through its handler.
 */
package com.player;

public interface OnRecorderEventListener {
    void onRecorderEventListener(int event);
}
