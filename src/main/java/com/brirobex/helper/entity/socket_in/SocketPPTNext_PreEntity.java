/*
 * Mutable holder for an incoming slide change notice: who sent it, who it is for, a picture value
 * and a time, all as strings. Each getter returns the field as set, or null if it never was, and
 * no check ties the fields together.
 */
package com.brirobex.helper.entity.socket_in;

public class SocketPPTNext_PreEntity extends SocketInBaseEntity {
    private String from_client_id;
    private String from_client_name;
    /**
     * Kept as an opaque string; this class does not load or validate it.
     */
    private String picture;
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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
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
