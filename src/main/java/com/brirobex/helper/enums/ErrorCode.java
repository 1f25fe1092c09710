package com.brirobex.helper.enums;

/**
 * Server error codes (retCode) that the screens answer in their own way.
 */
public enum ErrorCode {

	// 活动不存在
	ERROR_1040005(1040005),
	// 活动已删除
	ERROR_1040013(1040013),
	// 监控数已达上限
	ERROR_1042007(1042007);

	private final int value;

	public int getValue() {
		return value;
	}

	private ErrorCode(int value) {
		this.value = value;
	}
}
