/*
 * Describes one red packet in a list page: the same ids, hashes, title, logo, merchant, amounts,
 * counts and statuses as RedPacketDetailInfoEntity, plus an int push flag, a head photo and a
 * start time. Unlike that class, every getter here returns its field as stored, with no date
 * formatting.
 */
package com.brirobex.helper.entity.redpacket;

public class RedPacketItemEntity {
    private String id;
    private String packet_title;
    private String packet_hash;
    private String activity_hash;
    private String userhash;
    private String packet_logo;
    private int packet_type;
    private String packet_merchant;
    /**
     * Amounts are doubles; as in the detail class, they carry binary rounding when summed.
     */
    private double packet_money;
    private double surplus_money;
    private int packet_nums;
    private String packet_desc;
    private String create_time;
    private int packet_status;
    /**
     * join_nums is an int here but a String in RedPacketDetailInfoEntity, so code copying between
     * the two must convert it.
     */
    private int join_nums;
    /**
     * An int flag with the same name as packet_push_ing on RedPacketDetailDataEntity; it is 0 when
     * never set.
     */
    private int packet_push_ing;
    private int send_status;
    private String headPhoto;//头像
    /**
     * startTime uses camelCase while the other time fields keep underscores, so its accessors are
     * getStartTime and setStartTime.
     */
    private String startTime;
    private String send_time;
    private String end_time;

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns send_time as stored; unlike RedPacketDetailInfoEntity.getSend_time, it does no today
     * check or reformatting.
     */
    public String getSend_time() {
        return send_time;
    }

    /**
     * Returns the same field as getSend_time, so both give identical text here; the name matches
     * the method on RedPacketDetailInfoEntity, where the two getters do differ.
     */
    public String getRealSendTime() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    /**
     * Returns end_time as stored, without the day-relative formatting that
     * RedPacketDetailInfoEntity.getEnd_time applies.
     */
    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getSend_status() {
        return send_status;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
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

    public int getJoin_nums() {
        return join_nums;
    }

    public void setJoin_nums(int join_nums) {
        this.join_nums = join_nums;
    }

    public int getPacket_push_ing() {
        return packet_push_ing;
    }

    public void setPacket_push_ing(int packet_push_ing) {
        this.packet_push_ing = packet_push_ing;
    }
}
