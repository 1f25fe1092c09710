package com.brirobex.helper.entity.socket_in;

import java.io.Serializable;

/**
 * Every incoming frame: cmd names it; retCode other than "0" marks a refused one.
 */
public class SocketInBaseEntity implements Serializable {
    private String cmd;
    private String userhash;
    private String retCode = "0";

    public boolean isSucess() {
        return "0".equals(retCode);
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getUserhash() {
        return userhash;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
    }
}
