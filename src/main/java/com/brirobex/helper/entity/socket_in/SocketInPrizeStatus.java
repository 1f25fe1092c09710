/*
 * Mutable holder for an incoming prize status notice, carrying sender and recipient client fields,
 * a title, an id, two integer status codes and several time values kept as raw strings. It has no
 * logic beyond its getters and setters, so any parsing or validation of these values happens in
 * the code that reads them.
 */
package com.brirobex.helper.entity.socket_in;

public class SocketInPrizeStatus extends SocketInBaseEntity {
    private String from_client_id;
    private String from_client_name;
    private String title;
    /**
     * Stays 0 when never set, which reads the same as an explicit 0; sign_status behaves the same
     * way.
     */
    private int state;
    /**
     * Time values here are plain strings; nothing in this class parses them or checks their
     * format.
     */
    private String join_endtime;
    private String id;
    private String server_now_time;
    /**
     * Declared as String, unlike the int join_type in the outgoing SocketPrizeStatus, so copying
     * between the two needs a conversion.
     */
    private String join_type;
    private int sign_status;
    private String to_client_id;
    private String time;

    public String getFrom_client_id() {
        return from_client_id;
    }

    public void setFrom_client_id(String from_client_id) {
        this.from_client_id = from_client_id;
    }

    public String getFrom_client_name() {
        return from_client_name;
    }

    public void setFrom_client_name(String from_client_name) {
        this.from_client_name = from_client_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getJoin_endtime() {
        return join_endtime;
    }

    public void setJoin_endtime(String join_endtime) {
        this.join_endtime = join_endtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServer_now_time() {
        return server_now_time;
    }

    public void setServer_now_time(String server_now_time) {
        this.server_now_time = server_now_time;
    }

    public String getJoin_type() {
        return join_type;
    }

    public void setJoin_type(String join_type) {
        this.join_type = join_type;
    }

    public int getSign_status() {
        return sign_status;
    }

    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }

    public String getTo_client_id() {
        return to_client_id;
    }

    public void setTo_client_id(String to_client_id) {
        this.to_client_id = to_client_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
