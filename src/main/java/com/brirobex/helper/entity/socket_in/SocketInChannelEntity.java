/*
 * Adds two integer counts to SocketInBaseEntity; both default to 0 when never set, so a zero
 * cannot be told apart from a missing value.
 */
package com.brirobex.helper.entity.socket_in;

public class SocketInChannelEntity extends SocketInBaseEntity {
    private int love_number;
    private int player_number;

    public int getLove_number() {
        return love_number;
    }

    public void setLove_number(int love_number) {
        this.love_number = love_number;
    }

    public int getPlayer_number() {
        return player_number;
    }

    public void setPlayer_number(int player_number) {
        this.player_number = player_number;
    }
}
