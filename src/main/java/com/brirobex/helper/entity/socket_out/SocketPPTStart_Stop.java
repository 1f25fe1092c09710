package com.brirobex.helper.entity.socket_out;

/**
 * PPT 显示/隐藏: picture is the slide shown.
 */
public class SocketPPTStart_Stop extends SocketBaseEntity {
    private String picture;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
