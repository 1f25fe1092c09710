package com.brirobex.helper.entity.ballot;

import java.util.List;

/**
 * Vote result: one entry per question, null until set.
 */
public class BallotResultInfoEntity {
    private List<BallotResultQuestionEntity> vote_question;

    public List<BallotResultQuestionEntity> getVote_question() {
        return vote_question;
    }

    public void setVote_question(List<BallotResultQuestionEntity> vote_question) {
        this.vote_question = vote_question;
    }
}
