/*
 * An outgoing frame that adds a single channel string to the shared base fields.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketEnterChannel extends SocketBaseEntity {
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
