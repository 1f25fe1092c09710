/*
 * Callback contract through which a player view reports status codes and positions.
 */
package com.player;

import android.content.Intent;

public interface OnPlayerEventListener {
    void onPlayerEventListener(int event, Intent data);

    void onPositionChangedListener(int event, int position);
}
