/*
 * Outgoing prize status message with the same status fields as SocketInPrizeStatus but without
 * sender and recipient fields, and with join_type as an int. Times stay plain strings and the
 * three int fields default to 0, so an unset value looks like an explicit 0.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketPrizeStatus extends SocketBaseEntity {
    private String partyhash;
    /**
     * An int here, while the incoming counterpart holds join_type as a String; converting between
     * them is left to callers.
     */
    private int join_type;
    private String title;
    private int state;
    /**
     * join_endtime and server_now_time are stored as given, with no parsing and no check that one
     * comes before the other.
     */
    private String join_endtime;
    private String id;
    private String server_now_time;
    private int sign_status;

    public int getSign_status() {
        return sign_status;
    }

    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }

    public int getJoin_type() {
        return join_type;
    }

    public void setJoin_type(int join_type) {
        this.join_type = join_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJoin_endtime() {
        return join_endtime;
    }

    public void setJoin_endtime(String join_endtime) {
        this.join_endtime = join_endtime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getServer_now_time() {
        return server_now_time;
    }

    public void setServer_now_time(String server_now_time) {
        this.server_now_time = server_now_time;
    }

    public String getPartyhash() {
        return partyhash;
    }

    public void setPartyhash(String partyhash) {
        this.partyhash = partyhash;
    }
}
