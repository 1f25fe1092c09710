/*
 * Outgoing login message holding two strings, console and room_id, both null until the caller sets
 * them.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketLogin extends SocketBaseEntity {
    private String console;
    private String room_id;

    public String getConsole() {
        return console;
    }

    public void setConsole(String console) {
        this.console = console;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
