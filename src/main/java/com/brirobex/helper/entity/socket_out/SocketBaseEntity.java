/*
 * Plain holder for the fields that every outgoing socket frame shares. Subclasses add their own
 * command fields, such as a channel. Each getter and setter only reads or writes its field, with
 * no checks.
 */
package com.brirobex.helper.entity.socket_out;

/**
 * Every outgoing frame: cmd names it; Gson leaves unset fields out.
 */
public class SocketBaseEntity {
    /**
     * cmd is the field the class comment ties to a frame's meaning; the other four stay null until
     * a caller sets them.
     */
    private String cmd;
    private String type;
    private String userhash;
    private String token;
    private String client_name;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserhash() {
        return userhash;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }
}
