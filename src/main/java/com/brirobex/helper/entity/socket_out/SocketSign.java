/*
 * Outgoing sign-in control message holding a party hash, an integer status and an end time string.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketSign extends SocketBaseEntity {
    private String partyhash;
    /**
     * Defaults to 0 when never set; the end time beside it is stored as given, with no parsing.
     */
    private int sign_status;
    private String sign_end_time;

    public String getPartyhash() {
        return partyhash;
    }

    public void setPartyhash(String partyhash) {
        this.partyhash = partyhash;
    }

    public int getSign_status() {
        return sign_status;
    }

    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }

    public String getSign_end_time() {
        return sign_end_time;
    }

    public void setSign_end_time(String sign_end_time) {
        this.sign_end_time = sign_end_time;
    }
}
