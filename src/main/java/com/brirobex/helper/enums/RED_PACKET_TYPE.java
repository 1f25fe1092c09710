/*
 * Red packet status codes read through getValue: 0 pushing, 1 being edited and not pushed, 2
 * finished, 3 deleted.
 */
package com.brirobex.helper.enums;

/**
 * 描述：红包类型
 */
public enum RED_PACKET_TYPE {
    // 红包推送
    PACKET_STATUS_PUSHING(0),
    // 红包编辑中未推送
    PACKET_STATUS_NO_PUSHING(1),
    // 红包完成
    PACKET_STATUS_FINISH(2),
    // 红包删除
    PACKET_STATUS_DELETED(3);

    private final int value;

    public int getValue() {
        return value;
    }

    private RED_PACKET_TYPE(int value) {
        this.value = value;
    }
}
