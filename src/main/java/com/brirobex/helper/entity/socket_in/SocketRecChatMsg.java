/*
 * Adds the fields of one incoming comment or tip frame to SocketInBaseEntity's cmd, userhash and
 * retCode. Most fields share names with CommentItemEntity, but msgId here is spelled differently
 * from msg_id there, so copying a frame into a list row must map that field by hand.
 */
package com.brirobex.helper.entity.socket_in;

/**
 * A comment or tip as the room receives it; head_photo is what the sender sent.
 */
public class SocketRecChatMsg extends SocketInBaseEntity {
    private String msgId;
    private String content;
    private String time;
    /**
     * The getter and setter use camelCase names over this snake_case field, so bean-property tools
     * see headPhoto while field-based ones see head_photo.
     */
    private String head_photo;
    private String hash_key;
    private String from_client_id;
    private String from_client_name;
    /**
     * A plain int that defaults to 0 when the frame does not set it.
     */
    private int pass_review;
    /**
     * Nonzero marks a tip and 0 a plain comment, so readers should test against 0 rather than 1.
     */
    private int is_reward;

    public String getHeadPhoto() {
        return head_photo;
    }

    public void setHeadPhoto(String headPhoto) {
        this.head_photo = headPhoto;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHash_key() {
        return hash_key;
    }

    public void setHash_key(String hash_key) {
        this.hash_key = hash_key;
    }

    public String getFrom_client_id() {
        return from_client_id;
    }

    public void setFrom_client_id(String from_client_id) {
        this.from_client_id = from_client_id;
    }

    public String getFrom_client_name() {
        return from_client_name;
    }

    public void setFrom_client_name(String from_client_name) {
        this.from_client_name = from_client_name;
    }

    public int getPass_review() {
        return pass_review;
    }

    public void setPass_review(int pass_review) {
        this.pass_review = pass_review;
    }

    public int getIs_reward() {
        return is_reward;
    }

    public void setIs_reward(int is_reward) {
        this.is_reward = is_reward;
    }
}
