/*
 * Single-method callback that reports a recording error as an integer code.
 */
package com.player;

public interface RecordErrorListener {
    void recordError(int errorCode);
}
