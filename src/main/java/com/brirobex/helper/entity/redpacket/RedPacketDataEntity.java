/*
 * Page of red packet results: the current time and page number, a total count, a money amount kept
 * as text, and the list of RedPacketItemEntity entries for that page.
 */
package com.brirobex.helper.entity.redpacket;

import java.util.List;

public class RedPacketDataEntity {

    private int current_time;
    private int totalCount;
    private int current_page;
    /**
     * packet_money is a String here, while each item's packet_money is a double, so the page
     * amount and the item amounts need converting before they are compared or added.
     */
    private String packet_money;
    private List<RedPacketItemEntity> packetList;

    public int getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(int current_time) {
        this.current_time = current_time;
    }

    public List<RedPacketItemEntity> getPacketList() {
        return packetList;
    }

    public void setPacketList(List<RedPacketItemEntity> packetList) {
        this.packetList = packetList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public String getPacket_money() {
        return packet_money;
    }

    public void setPacket_money(String packet_money) {
        this.packet_money = packet_money;
    }
}
