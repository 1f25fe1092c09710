/*
 * Plain holder for one ballot question's result, read and written only through its getters and
 * setters. Nothing here checks that options and vote_statics have the same length, so code pairing
 * them by index should guard against one list being shorter.
 */
package com.brirobex.helper.entity.ballot;

import java.util.List;

/**
 * One question: vote_statics holds the count of each option, in the order of options.
 */
public class BallotResultQuestionEntity {
    private String title;
    private int type;//0 单选 1 多选
    /**
     * A separate count from vote_statics. Under type 1 one user can pick several options, so the
     * per-option counts can add up to more than this number.
     */
    private int total_user_nums;
    private List<BallotResultOptionsItem> options;
    /**
     * Elements are boxed Integers, so an entry can be null, and unboxing it to int would throw a
     * NullPointerException.
     */
    private List<Integer> vote_statics;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotal_user_nums() {
        return total_user_nums;
    }

    public void setTotal_user_nums(int total_user_nums) {
        this.total_user_nums = total_user_nums;
    }

    public List<BallotResultOptionsItem> getOptions() {
        return options;
    }

    public void setOptions(List<BallotResultOptionsItem> options) {
        this.options = options;
    }

    public List<Integer> getVote_statics() {
        return vote_statics;
    }

    public void setVote_statics(List<Integer> vote_statics) {
        this.vote_statics = vote_statics;
    }
}
