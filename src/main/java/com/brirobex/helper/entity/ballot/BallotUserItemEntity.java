package com.brirobex.helper.entity.ballot;

/**
 * One voter.
 */
public class BallotUserItemEntity {
    private String nickname;
    private String head_photo;
    private String time;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
