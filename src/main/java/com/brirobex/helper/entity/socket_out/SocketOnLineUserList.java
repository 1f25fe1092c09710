/*
 * Outgoing request holding only a channel hash string, null until setChannelHash is called.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketOnLineUserList extends SocketBaseEntity {
    private String channelHash;

    public String getChannelHash() {
        return channelHash;
    }

    public void setChannelHash(String channelHash) {
        this.channelHash = channelHash;
    }
}
