/*
 * Wraps the list of ballot items, vote_list, that forms the data part of a ballot list response.
 */
package com.brirobex.helper.entity.ballot;

import java.util.List;

/**
 * 投票数据实体类
 **/


public class BallotDataEntity {
    private List<BallotItemEntity> vote_list;


    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<BallotItemEntity> getVote_list() {
        return vote_list;
    }

    public void setVote_list(List<BallotItemEntity> vote_list) {
        this.vote_list = vote_list;
    }
}
