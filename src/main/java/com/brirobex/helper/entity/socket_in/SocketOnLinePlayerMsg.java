/*
 * Carries one player count held as a String rather than a number, so callers must parse it and
 * handle null themselves.
 */
package com.brirobex.helper.entity.socket_in;

public class SocketOnLinePlayerMsg extends SocketInBaseEntity {
    //该房间内当前在线人数
   private String player_number;

    public String getPlayer_number() {
        return player_number;
    }

    public void setPlayer_number(String player_number) {
        this.player_number = player_number;
    }
}
