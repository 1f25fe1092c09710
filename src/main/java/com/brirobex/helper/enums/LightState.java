/*
 * Signal light colours green, yellow and red mapped to integer codes 1, 2 and 3, read through
 * getValue.
 */
package com.brirobex.helper.enums;

/**
 * 描述：信号灯状态
 */
public enum LightState {

    // 绿色
    SIGNAL_LIGHT_GREEN(1),
    // 黄色
    SIGNAL_LIGHT_YELLOW(2),
    // 红色
    SIGNAL_LIGHT_RED(3);

    private final int value;

    public int getValue() {
        return value;
    }

    private LightState(int value) {
        this.value = value;
    }
}
