/*
 * An outgoing frame that carries a channel and a count, num, on top of the shared base fields.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketLove extends SocketBaseEntity {
    private String channel;
    /**
     * A primitive int, so a frame whose num is never set holds 0.
     */
    private int num;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
