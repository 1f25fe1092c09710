/*
 * Plain stand-in for the video player SDK (com.pili.pldroid.player), which can't be had here: the
 * player options, which the stand-in player takes and does not use.
 */
package com.pili.pldroid.player;

public class AVOptions {

    public void setInteger(String key, int value) {
    }
}
