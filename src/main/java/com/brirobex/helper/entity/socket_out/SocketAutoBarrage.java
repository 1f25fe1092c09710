/*
 * Outgoing message naming a target client by id and name, plus an integer state for the automatic
 * barrage toggle.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketAutoBarrage extends SocketBaseEntity {
    private String to_client_id;
    private String to_client_name;
    /**
     * Defaults to 0 when never set, so a forgotten setter call reads back the same as an explicit
     * 0.
     */
    private int auto_barrage_state;

    public String getTo_client_id() {
        return to_client_id;
    }

    public void setTo_client_id(String to_client_id) {
        this.to_client_id = to_client_id;
    }

    public String getTo_client_name() {
        return to_client_name;
    }

    public void setTo_client_name(String to_client_name) {
        this.to_client_name = to_client_name;
    }

    public int getAuto_barrage_state() {
        return auto_barrage_state;
    }

    public void setAuto_barrage_state(int auto_barrage_state) {
        this.auto_barrage_state = auto_barrage_state;
    }
}
