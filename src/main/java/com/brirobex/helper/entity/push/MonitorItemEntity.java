/*
 * Plain serializable holder for one monitor item: stream paths for RTMP, HLS and pushing, a title,
 * poster and speed text, and integer state and timing values for a party and its equipment. Each
 * field has a getter and setter named after it with the underscore kept, and no accessor converts
 * or checks its value.
 */
package com.brirobex.helper.entity.push;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or renaming a field changes it, and items serialized before the change no longer read back.
 */
public class MonitorItemEntity implements Serializable {

    private String rtmp_path;
    private String hls_path;
    private String push_stream;
    private String party_title;
    private String poster;
    /**
     * speed and speed_message are both text; nothing here ties one to the other or parses speed as
     * a number.
     */
    private String speed;
    private String speed_message;
    private String monitor_rtmp_play;
    /**
     * These ints start at 0 and stay 0 if never set, so a 0 cannot be told apart from a value that
     * was never filled in.
     */
    private int party_play_time;
    private int party_state;
    private int equipment_state;

    private String equipment_code;
    private int equipment_join;

    public String getMonitor_rtmp_play() {
        return monitor_rtmp_play;
    }

    public void setMonitor_rtmp_play(String monitor_rtmp_play) {
        this.monitor_rtmp_play = monitor_rtmp_play;
    }

    public String getRtmp_path() {
        return rtmp_path;
    }

    public void setRtmp_path(String rtmp_path) {
        this.rtmp_path = rtmp_path;
    }

    public String getHls_path() {
        return hls_path;
    }

    public void setHls_path(String hls_path) {
        this.hls_path = hls_path;
    }

    public String getPush_stream() {
        return push_stream;
    }

    public void setPush_stream(String push_stream) {
        this.push_stream = push_stream;
    }

    public String getParty_title() {
        return party_title;
    }

    public void setParty_title(String party_title) {
        this.party_title = party_title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSpeed_message() {
        return speed_message;
    }

    public void setSpeed_message(String speed_message) {
        this.speed_message = speed_message;
    }

    public int getParty_play_time() {
        return party_play_time;
    }

    public void setParty_play_time(int party_play_time) {
        this.party_play_time = party_play_time;
    }

    public int getParty_state() {
        return party_state;
    }

    public void setParty_state(int party_state) {
        this.party_state = party_state;
    }

    public int getEquipment_state() {
        return equipment_state;
    }

    public void setEquipment_state(int equipment_state) {
        this.equipment_state = equipment_state;
    }

    public String getEquipment_code() {
        return equipment_code;
    }

    public void setEquipment_code(String equipment_code) {
        this.equipment_code = equipment_code;
    }

    public int getEquipment_join() {
        return equipment_join;
    }

    public void setEquipment_join(int equipment_join) {
        this.equipment_join = equipment_join;
    }
}
