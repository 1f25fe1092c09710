/*
 * Adds a sign-in switch and its end time to SocketInBaseEntity's fields.
 */
package com.brirobex.helper.entity.socket_in;

/**
 * 签到开关: sign_status 0 off, else on.
 */
public class SocketSignIn extends SocketInBaseEntity {
    private int sign_status;
    /**
     * In seconds, not milliseconds, so multiply by 1000 before comparing it with
     * System.currentTimeMillis().
     */
    private long sign_end_time;//签到结束时间 (s)

    public int getSign_status() {
        return sign_status;
    }

    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }

    public long getSign_end_time() {
        return sign_end_time;
    }

    public void setSign_end_time(long sign_end_time) {
        this.sign_end_time = sign_end_time;
    }
}
