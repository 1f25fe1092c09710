/*
 * Holds one comment row as plain fields with getters and setters and no logic of its own. The
 * codes in pass_review and is_reward are plain ints, so a value outside the documented ones
 * reaches readers unchanged.
 */
package com.brirobex.helper.entity.comment;

/**
 * One comment row: pass_review 0 none, 1 waiting, 2 passed; is_reward 0 comment, else a tip.
 */
public class CommentItemEntity {
    /**
     * Kept as a String, so identifiers must be compared with equals rather than ==.
     */
    private String msg_id;
    private String name;
    private String content;
    private String time;
    private String head_photo;
    /**
     * Same String form as LoginDataEntity's userhash, so a row can be matched against the
     * logged-in user with equals.
     */
    private String userhash;
    /**
     * Defaults to 0 when never set, so a row built without it reads as having no review state.
     */
    private int pass_review;
    /**
     * Any nonzero value marks a tip, not only 1, so readers should test against 0.
     */
    private int is_reward;
    /**
     * Unlike the int codes, type is a free String and stays null when never set.
     */
    private String type;
    private String hash_key;
    /**
     * from_client_id, from_client_name and to_client_id are three independent Strings, and nothing
     * ties the name to the id, so code building a row sets each one itself.
     */
    private String from_client_id;
    private String from_client_name;
    private String to_client_id;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getUserhash() {
        return userhash;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getTo_client_id() {
        return to_client_id;
    }

    public void setTo_client_id(String to_client_id) {
        this.to_client_id = to_client_id;
    }
}
