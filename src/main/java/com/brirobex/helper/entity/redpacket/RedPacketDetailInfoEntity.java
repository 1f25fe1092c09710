/*
 * Describes one red packet in detail: ids and hashes, title, logo, merchant, amounts, counts,
 * statuses and three timestamps kept as text. Most accessors pass values through, but getSend_time
 * and getEnd_time reformat their field relative to the current day through Tools, while
 * getRealSendTime and getRealEndTime return the stored text untouched.
 */
package com.brirobex.helper.entity.redpacket;

import com.brirobex.helper.commons.Tools;

public class RedPacketDetailInfoEntity {
    private String id;
    private String packet_title;
    private String packet_hash;
    private String activity_hash;
    private String userhash;
    private String packet_logo;
    private int packet_type;
    private String packet_merchant;
    /**
     * Amounts are doubles, so sums or differences of them carry binary rounding.
     */
    private double packet_money;
    private double surplus_money;
    private int packet_nums;
    private String packet_desc;
    private String create_time;
    private int packet_status;
    private int send_status;
    private String send_time;
    private String end_time;
    /**
     * join_nums is a String here but an int in RedPacketItemEntity.
     */
    private String join_nums;

    /**
     * Parses send_time with Tools.getTimeByStr, then compares its yyyy-MM-dd form with today's
     * from System.currentTimeMillis. A same-day value comes back as HH:mm only, and any other day
     * as yy-MM-dd with a two-digit year and no time. If Tools.isEmpty reports the field empty, the
     * field is returned as stored. The result depends on the device clock, so the same object can
     * give different text before and after midnight.
     */
    public String getSend_time() {
        String str = "";
        if (!Tools.isEmpty(send_time)) {
            long time = Tools.getTimeByStr(send_time);
            String timeS = Tools.formatTime(time, "yyyy-MM-dd");
            String today = Tools.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
            if (timeS.equals(today)) {//当天只显示时间
                str = Tools.formatTime(time, "HH:mm");
            } else {//其他日期显示日期
                str = Tools.formatTime(time, "yy-MM-dd");
            }
            return str;
        }
        return send_time;
    }

    /**
     * Use this rather than getSend_time wherever the full stored value is needed, such as for
     * parsing or ordering, since the formatted form drops either the date or the time.
     */
    public String getRealSendTime() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPacket_title() {
        return packet_title;
    }

    public void setPacket_title(String packet_title) {
        this.packet_title = packet_title;
    }

    public String getPacket_hash() {
        return packet_hash;
    }

    public void setPacket_hash(String packet_hash) {
        this.packet_hash = packet_hash;
    }

    public String getActivity_hash() {
        return activity_hash;
    }

    public void setActivity_hash(String activity_hash) {
        this.activity_hash = activity_hash;
    }

    public String getUserhash() {
        return userhash;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
    }

    public String getPacket_logo() {
        return packet_logo;
    }

    public void setPacket_logo(String packet_logo) {
        this.packet_logo = packet_logo;
    }

    public int getPacket_type() {
        return packet_type;
    }

    public void setPacket_type(int packet_type) {
        this.packet_type = packet_type;
    }

    public String getPacket_merchant() {
        return packet_merchant;
    }

    public void setPacket_merchant(String packet_merchant) {
        this.packet_merchant = packet_merchant;
    }

    public double getPacket_money() {
        return packet_money;
    }

    public void setPacket_money(double packet_money) {
        this.packet_money = packet_money;
    }

    public double getSurplus_money() {
        return surplus_money;
    }

    public void setSurplus_money(double surplus_money) {
        this.surplus_money = surplus_money;
    }

    public int getPacket_nums() {
        return packet_nums;
    }

    public void setPacket_nums(int packet_nums) {
        this.packet_nums = packet_nums;
    }

    public String getPacket_desc() {
        return packet_desc;
    }

    public void setPacket_desc(String packet_desc) {
        this.packet_desc = packet_desc;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getPacket_status() {
        return packet_status;
    }

    public void setPacket_status(int packet_status) {
        this.packet_status = packet_status;
    }

    public int getSend_status() {
        return send_status;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    /**
     * Uses the same today test as getSend_time, but a value from another day keeps both date and
     * time as yyyy-MM-dd HH:mm with a four-digit year; an empty field is returned as stored.
     */
    public String getEnd_time() {
        String str = "";
        if (!Tools.isEmpty(end_time)) {
            long time = Tools.getTimeByStr(end_time);
            String timeS = Tools.formatTime(time, "yyyy-MM-dd");
            String today = Tools.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
            if (timeS.equals(today)) {//当天只显示时间
                str = Tools.formatTime(time, "HH:mm");
            } else {//其他日期显示日期和时间
                str = Tools.formatTime(time, "yyyy-MM-dd HH:mm");
            }
            return str;
        }
        return end_time;
    }

    /**
     * Raw end_time, unlike the day-relative text from getEnd_time.
     */
    public String getRealEndTime() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getJoin_nums() {
        return join_nums;
    }

    public void setJoin_nums(String join_nums) {
        this.join_nums = join_nums;
    }
}
