/*
 * Activity states mapped to fixed integer codes 0, 1, 3 and 7, read through getValue.
 */
package com.brirobex.helper.enums;

public enum ActivityType {

	// 预告
	TYPE_ADVANCE(0),
	// 直播
	TYPE_LIVING(1),
	// 结束
	TYPE_FINISH(3),
	// 暂停
	TYPE_PAUSE(7);

	private final int value;

	public int getValue() {
		return value;
	}

	private ActivityType(int value) {
		this.value = value;
	}
}
