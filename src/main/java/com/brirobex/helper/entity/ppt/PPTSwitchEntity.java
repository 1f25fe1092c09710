/*
 * Describes one slide-switch message. It names a sender client by id and name, a target client id,
 * a user hash, a picture string and a time. Every field, including time, is a String stored as
 * given, with no parsing or checks. The type field is free text, so this class puts no limit on
 * which values appear.
 */
package com.brirobex.helper.entity.ppt;

public class PPTSwitchEntity {

    private String type;
    private String from_client_id;
    private String from_client_name;
    private String userhash;
    private String picture;
    private String to_client_id;
    /**
     * Kept as text, not converted to a number or date, so ordering messages by time needs parsing
     * first.
     */
    private String time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getUserhash() {
        return userhash;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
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
