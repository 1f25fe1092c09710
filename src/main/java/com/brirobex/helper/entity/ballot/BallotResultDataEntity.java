/*
 * Wraps one BallotResultInfoEntity, vote_info, as the data part of a ballot result response.
 */
package com.brirobex.helper.entity.ballot;

public class BallotResultDataEntity {
    private BallotResultInfoEntity vote_info;

    public BallotResultInfoEntity getVote_info() {
        return vote_info;
    }

    public void setVote_info(BallotResultInfoEntity vote_info) {
        this.vote_info = vote_info;
    }
}
