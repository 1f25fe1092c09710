package com.brirobex.helper.entity.comment;

/**
 * 自动弹幕: the event-bus switch, and the socket frame carrying auto_barrage_state.
 */
public class AutoBarrage {
    private boolean isAutoBarrage;
    private int auto_barrage_state;//1 开 0 关

    public boolean isAutoBarrage() {
        return isAutoBarrage;
    }

    public void setAutoBarrage(boolean autoBarrage) {
        isAutoBarrage = autoBarrage;
    }

    /**
     * True when the frame's auto_barrage_state is 1, as SocketAutoBarrage sends it.
     */
    public boolean getAuto_barrage() {
        return auto_barrage_state == 1;
    }
}
