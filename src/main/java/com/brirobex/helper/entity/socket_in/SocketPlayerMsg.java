/*
 * Holds an incoming player record made of four string fields.
 */
package com.brirobex.helper.entity.socket_in;

/**
 * 功能：用户登录，通知服务器回传登录者信息
 */

public class SocketPlayerMsg extends SocketInBaseEntity {
    private String data;
    private String head_photo;
    private String status;
    private String userhash;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    /**
     * Overrides the parent's userhash accessors and keeps its own field, so a value set through
     * this class is stored here rather than in any field SocketInBaseEntity may hold.
     */
    @Override
    public String getUserhash() {
        return userhash;
    }

    @Override
    public void setUserhash(String userhash) {
        this.userhash = userhash;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
