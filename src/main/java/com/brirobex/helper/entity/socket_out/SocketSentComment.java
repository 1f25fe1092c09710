/*
 * Holds a chat message's text together with target, channel, key and sender fields, all as
 * strings.
 */
package com.brirobex.helper.entity.socket_out;

/**
 * 功能：发送或接收消息
 */

public class SocketSentComment extends SocketBaseEntity {
    /**
     * content is public and is also reached through two accessor pairs, getContent/setContent and
     * getData/setData, so all three paths read and write the same value.
     */
    public String content;
    private String to_client_id;
    private String to_client_name;
    /**
     * partyHash has no getPartyHash; getChannel and setChannel are its only accessors, so
     * accessor-based code sees it under the name channel.
     */
    private String partyHash;
    private String hash_key;
    private String console_pass;
    private String user_client_id;
    private String user_time;
    private String user_name;
    private String head_photo;

    public String getHash_key() {
        return hash_key;
    }

    public void setHash_key(String hash_key) {
        this.hash_key = hash_key;
    }

    public String getConsole_pass() {
        return console_pass;
    }

    public void setConsole_pass(String console_pass) {
        this.console_pass = console_pass;
    }

    public String getUser_client_id() {
        return user_client_id;
    }

    public void setUser_client_id(String user_client_id) {
        this.user_client_id = user_client_id;
    }

    public String getUser_time() {
        return user_time;
    }

    public void setUser_time(String user_time) {
        this.user_time = user_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getTo_client_name() {
        return to_client_name;
    }

    public void setTo_client_name(String to_client_name) {
        this.to_client_name = to_client_name;
    }

    /**
     * Alias of getContent: after setData("hi"), getContent also returns "hi".
     */
    public String getData() {
        return content;
    }

    public void setData(String data) {
        this.content = data;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannel() {
        return partyHash;
    }

    public void setChannel(String channel) {
        this.partyHash = channel;
    }

    public String getTo_client_id() {
        return to_client_id;
    }

    public void setTo_client_id(String to_client_id) {
        this.to_client_id = to_client_id;
    }
}
