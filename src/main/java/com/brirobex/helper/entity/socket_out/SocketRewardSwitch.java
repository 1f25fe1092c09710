/*
 * Outgoing reward switch message whose recipient defaults to every client.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketRewardSwitch extends SocketBaseEntity {
    private String to_client_id;
    private String to_client_name;

    /**
     * Presets the recipient to the "all" id with its display name, so a caller only needs the
     * setters when addressing one client instead.
     */
    public SocketRewardSwitch() {
        to_client_id = "all";
        to_client_name = "所有人";
    }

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
}
