/*
 * Outgoing message that only names a target client by id and name; both stay null until set, with
 * no default recipient, unlike SocketRewardSwitch.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketRedPackage extends SocketBaseEntity {
    private String to_client_id;
    private String to_client_name;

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
