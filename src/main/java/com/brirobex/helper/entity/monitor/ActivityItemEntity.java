/*
 * Serializable list item for one activity that holds its id, title, media addresses, user flags
 * and counters, mostly as raw strings. A few getters derive display text instead of returning the
 * raw field. The live duration becomes an hours, minutes and seconds string. The begin time is
 * formatted through Tools or turned into a relative "ago" or "from now" text when it falls on the
 * current day. The state string is read back as an int.
 */
package com.brirobex.helper.entity.monitor;

import com.brirobex.helper.commons.Tools;

import java.io.Serializable;
import java.util.Date;

/**
 * 首页列表实体类
 **/


public class ActivityItemEntity implements Serializable {


    /**
     * Fixed at 1L so that serialized instances stay readable only while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String party_id;//活动id
    private String hash;
    private String title;
    private String begintime;
    private String poster;
    private String state;
    private String nickname;


    private String address;//活动地点
    private String info;//活动简介

    private String playerpwd;//活动密码
    private int playerset;//密码设置 0：无 1：有
    private String pay_price;//付费价格 0：无 1：有
    private String play_url;//回看地址

    private String vod_url;//回看地址
    private String hls_live_url;//移动端地址
    private String rtmp_live_url;
    /**
     * headPhoto and head_photo are separate fields with their own getters and setters, and neither
     * falls back to the other.
     */
    private String headPhoto;
    private String head_photo;

    private String userhash;
    private String follow;//用户是否关注活动  0：否 1：是
    private String zan;//用户是否赞过活动  0：否 1：是

    private String zannums;//点赞次数
    private String pv;//浏览次数
    private String reserveNums;//预约人数
    /**
     * Package-private, unlike the other fields, so code in the same package can reach it directly.
     */
    int reserveState;//预约状态 0：无 1：有

    /**
     * Stored as a whole number of seconds; getParty_live_time turns it into text.
     */
    private int party_live_time;//直播时长
    private String party_comment_nums;

    public String getParty_comment_nums() {
        return party_comment_nums;
    }

    public void setParty_comment_nums(String party_comment_nums) {
        this.party_comment_nums = party_comment_nums;
    }

    public String getParty_live_time() {
        // Splits the seconds into hours, minutes and seconds. For example, 3725 gives 62 minutes
        // and 5 seconds, then 1 hour and 2 minutes, so the result is "1时2分5秒".
        int minutes = party_live_time / 60;//分钟
        int seconds = party_live_time % 60;//秒
        int hours = minutes / 60;//小时
        minutes = minutes % 60;//剩余分钟
        StringBuffer buffer = new StringBuffer();
        // Each unit is appended only when it is positive, so 3600 gives "1时" with no zero minutes
        // or seconds.
        if (hours > 0){
            buffer.append(hours + "时");
        }
        if (minutes > 0){
            buffer.append(minutes + "分");
        }
        if (seconds > 0){
            buffer.append(seconds + "秒");
        }
        // A zero total would otherwise give an empty string, so "0秒" is written instead; negative
        // totals also end up here.
        if (hours <= 0 && minutes <= 0 && seconds <= 0){
            buffer.append("0秒");
        }
        return buffer.toString();
    }

    public void setParty_live_time(int party_live_time) {
        this.party_live_time = party_live_time;
    }

    public int getReserveState() {
        return reserveState;
    }

    public void setReserveState(int reserveState) {
        this.reserveState = reserveState;
    }

    public String getReserveNums() {
        return reserveNums;
    }

    public void setReserveNums(String reserveNums) {
        this.reserveNums = reserveNums;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getZannums() {
        return zannums;
    }

    public void setZannums(String zannums) {
        this.zannums = zannums;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getUserhash() {
        return userhash;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getRtmp_live_url() {
        return rtmp_live_url;
    }

    public void setRtmp_live_url(String rtmp_live_url) {
        this.rtmp_live_url = rtmp_live_url;
    }

    public String getHls_live_url() {
        return hls_live_url;
    }

    public void setHls_live_url(String hls_live_url) {
        this.hls_live_url = hls_live_url;
    }

    public String getVod_url() {
        return vod_url;
    }

    public void setVod_url(String vod_url) {
        this.vod_url = vod_url;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getPlayerpwd() {
        return playerpwd;
    }

    public void setPlayerpwd(String playerpwd) {
        this.playerpwd = playerpwd;
    }

    public int getPlayerset() {
        return playerset;
    }

    public void setPlayerset(int playerset) {
        this.playerset = playerset;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getParty_id() {
        return party_id;
    }

    public void setParty_id(String party_id) {
        this.party_id = party_id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A non-empty raw value is formatted through Tools.getTimeToMin; a null or empty one is
     * returned unchanged.
     */
    public String getBegintime() {
        if (!Tools.isEmpty(begintime)) {
            return Tools.getTimeToMin(begintime);
        }
        return begintime;
    }

    /**直播开始时间
     */
    public String getLiveBeginTime() {
        String liveBeginTime = "";

        // Converts the raw begin time to epoch milliseconds through Tools before comparing it with
        // now.
        long time = Tools.getTimeByStr(begintime);
        Date date = new Date(time);
        Date currentDate = new Date();
        // Compares year, month and day with the deprecated Date getters, which use the default
        // time zone, so "today" follows the device clock.
        if (date.getYear() == currentDate.getYear() && date.getMonth() == currentDate.getMonth() && date.getDate() == currentDate.getDate()){//当天
            // Counts the seconds elapsed since the start. For example, 5400 gives delay_h 1 and
            // delay_m 30, so the result is "开始时间:1小时30分钟之前".
            long delay_time = (currentDate.getTime() - time) / 1000;
            long delay_m = delay_time % 3600 / 60;
            long delay_h = delay_time / 3600;
            StringBuffer buffer = new StringBuffer("开始时间:");
            if (delay_h > 0){
                buffer.append(delay_h + "小时");
            }
            // Minutes are also written when hours are positive, so exactly 3600 seconds gives
            // "1小时0分钟之前".
            if (delay_m > 0 || delay_h > 0){
                buffer.append(delay_m + "分钟之前");
            }
            // Covers less than a minute elapsed, or a start later today; a negative delay gives a
            // negative delay_h and delay_m, so the result is "开始时间:0小时0分钟" with no "之前".
            if (delay_h <=0  && delay_m <= 0){
                buffer.append("0小时0分钟");
            }
            liveBeginTime = buffer.toString();
        } else {//非当天
            // On any other day the formatted begin time is returned with no prefix.
            liveBeginTime = Tools.getTimeToMin(begintime);
        }
        return liveBeginTime;
    }

    /**直播开始时间
     */
    public String getAdvanceBeginTime() {
        String liveBeginTime = "";

        long time = Tools.getTimeByStr(begintime);
        Date date = new Date(time);
        Date currentDate = new Date();
        StringBuffer buffer = new StringBuffer();
        if (date.getYear() == currentDate.getYear() && date.getMonth() == currentDate.getMonth() && date.getDate() == currentDate.getDate()){//当天
            // Counts the seconds until the start, the reverse of getLiveBeginTime. For example,
            // 5400 gives "1小时30分钟之后".
            long delay_time = (time - currentDate.getTime()) / 1000;
            long delay_m = delay_time % 3600 / 60;
            long delay_h = delay_time / 3600;
            if (delay_h > 0){
                buffer.append(delay_h + "小时");
            }
            // Unlike getLiveBeginTime, zero minutes are dropped after hours, so exactly 3600
            // seconds gives "1小时之后".
            if (delay_m > 0){
                buffer.append(delay_m + "分钟");
            }
            // A start less than a minute away, or already past today, gives "0小时0分钟之后".
            if (delay_h <=0  && delay_m <= 0){
                buffer.append("0小时0分钟");
            }
            // The "之后" suffix is added only on the same-day branch.
            liveBeginTime = buffer.append("之后").toString();
        } else {//非当天
            liveBeginTime = buffer.append(Tools.getTimeToMin(begintime)).toString();
        }
        return liveBeginTime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getState() {
        // A null or empty state reads as 0.
        if (Tools.isEmpty(state)){
            return 0;
        }
        // A non-numeric state makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(state);
    }

    public void setState(int state) {
        // Stored back as a string, so a value set here always parses again in getState.
        this.state = String.valueOf(state);
    }
}
