/*
 * Detail payload for one red packet: a received count kept as text, a robbed amount as a double,
 * an int push flag, and the nested RedPacketDetailInfoEntity that holds the packet itself.
 */
package com.brirobex.helper.entity.redpacket;

public class RedPacketDetailDataEntity {
    private String receivePacketNums;
    private double robbedMoneys;

    private int packet_push_ing;
    /**
     * data stays null unless set, so check it before reading packet fields through it.
     */
    private RedPacketDetailInfoEntity data;

    public int getPacket_push_ing() {
        return packet_push_ing;
    }

    public void setPacket_push_ing(int packet_push_ing) {
        this.packet_push_ing = packet_push_ing;
    }

    public double getRobbedMoneys() {
        return robbedMoneys;
    }

    public void setRobbedMoneys(double robbedMoneys) {
        this.robbedMoneys = robbedMoneys;
    }

    public String getReceivePacketNums() {
        return receivePacketNums;
    }

    public void setReceivePacketNums(String receivePacketNums) {
        this.receivePacketNums = receivePacketNums;
    }

    public RedPacketDetailInfoEntity getData() {
        return data;
    }

    public void setData(RedPacketDetailInfoEntity data) {
        this.data = data;
    }
}
