/*
 * Equipment binding states mapped to integer codes, bound as 1 and unbound as 0.
 */
package com.brirobex.helper.enums;

public enum EquipmentState {
	// 绑定
	STATE_BIND(1),
	// 解绑
	STATE_UNBIND(0);

	private final int value;

	public int getValue() {
		return value;
	}

	private EquipmentState(int value) {
		this.value = value;
	}

}
