/*
 * Holds four counters for a finished activity, each defaulting to 0. The getter and setter names
 * do not match the field names one to one.
 */
package com.brirobex.helper.entity.monitor;

public class ActivityFinishDataEntity {
    private int userNums;//在线用户数
    private int zanNums;//点赞数
    private int commentNums;//评论数
    private int pv;//独立用户数

    /**
     * Reads userNums.
     */
    public int getOnlineUsersNums() {
        return userNums;
    }

    public void setOnlineUsersNums(int onlineUsersNums) {
        this.userNums = onlineUsersNums;
    }

    public int getZanNums() {
        return zanNums;
    }

    public void setZanNums(int zanNums) {
        this.zanNums = zanNums;
    }

    public int getCommentNums() {
        return commentNums;
    }

    public void setCommentNums(int commentNums) {
        this.commentNums = commentNums;
    }

    /**
     * Returns pv, not userNums; userNums is reached through getOnlineUsersNums instead.
     */
    public int getUserNums() {
        return pv;
    }

    /**
     * Writes pv; a call to setUserNums(5) therefore changes what getUserNums returns, not
     * getOnlineUsersNums.
     */
    public void setUserNums(int userNums) {
        this.pv = userNums;
    }
}
