/*
 * Push state of a red packet as an integer code: 0 when not yet pushed, 1 once pushed.
 */
package com.brirobex.helper.enums;

/**
 * 描述：红包推送类型
 */
public enum RED_PACKET_PUSH_TYPE {
    // 红包未推送
    PACKET_NO_PUSH(0),
    // 红包已推送
    PACKET_HAS_PUSH(1);

    private final int value;

    public int getValue() {
        return value;
    }

    private RED_PACKET_PUSH_TYPE(int value) {
        this.value = value;
    }
}
