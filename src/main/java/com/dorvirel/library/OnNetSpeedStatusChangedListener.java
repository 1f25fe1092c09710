/*
 * Receives each speed sample's level, its passed-through res value and its repeat count.
 */
package com.dorvirel.library;

public interface OnNetSpeedStatusChangedListener {
	
	void onNetSpeedStatusChanged(int level, int res, int counts);
}
