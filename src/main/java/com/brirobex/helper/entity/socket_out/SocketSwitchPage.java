/*
 * Outgoing page switch message naming a target client, a ppt id, the page number and a picture
 * string.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketSwitchPage extends SocketBaseEntity {
    private String to_client_id;
    private String to_client_name;
    private String ppt_id;
    /**
     * A plain int with no range check: it is 0 if never set, and negative or out-of-range values
     * are stored as given, so callers must check it themselves.
     */
    private int current_page;
    private String picture;
    public String getPpt_id() {
        return ppt_id;
    }

    public void setPpt_id(String ppt_id) {
        this.ppt_id = ppt_id;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public String getTo_client_id() {
        return to_client_id;
    }

    public void setTo_client_id(String to_client_id) {
        this.to_client_id = to_client_id;
    }

    public String getTo_client_name() {
        return to_client_name;
    }

    public void setTo_client_name(String to_client_name) {
        this.to_client_name = to_client_name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
