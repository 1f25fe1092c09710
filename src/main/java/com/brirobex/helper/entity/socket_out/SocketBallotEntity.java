/*
 * Outgoing message addressing one client by id and name, with the vote question data carried as a
 * single string.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketBallotEntity extends SocketBaseEntity {
    private String to_client_id;
    private String to_client_name;
    /**
     * Held as one ready-made string; this class does not build, split or check it.
     */
    private String vote_question_data;

    public String getVote_question_data() {
        return vote_question_data;
    }

    public void setVote_question_data(String vote_question_data) {
        this.vote_question_data = vote_question_data;
    }

    public String getTo_client_id() {
        return to_client_id;
    }

    public void setTo_client_id(String to_client_id) {
        this.to_client_id = to_client_id;
    }

    public String getTo_client_name() {
        return to_client_name;
    }

    public void setTo_client_name(String to_client_name) {
        this.to_client_name = to_client_name;
    }
}
