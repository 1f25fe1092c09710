/*
 * Outgoing message holding a party hash, a title and a data list; the list is kept as one string,
 * so any encoding of its entries is done by the caller.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketOpenPrize extends SocketBaseEntity {
    private String partyhash;
    private String datalist;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDatalist() {
        return datalist;
    }

    public void setDatalist(String datalist) {
        this.datalist = datalist;
    }

    public String getPartyhash() {
        return partyhash;
    }

    public void setPartyhash(String partyhash) {
        this.partyhash = partyhash;
    }
}
