/*
 * Outgoing message pairing a target client id and name with one RedPacketItemEntity describing the
 * packet to show.
 */
package com.brirobex.helper.entity.socket_out;

import com.brirobex.helper.entity.redpacket.RedPacketItemEntity;

public class SocketShowRedPackage extends SocketBaseEntity {
    private String to_client_id;
    private String to_client_name;
    /**
     * The setter stores the reference it is given, not a copy, so later changes to that item show
     * through this message.
     */
    private RedPacketItemEntity red_question_data;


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

    public RedPacketItemEntity getRed_question_data() {
        return red_question_data;
    }

    public void setRed_question_data(RedPacketItemEntity red_question_data) {
        this.red_question_data = red_question_data;
    }
}
