package com.brirobex.helper.entity.ballot;

import java.util.List;

/**
 * One page of voters; total is the count over all pages.
 */
public class BallotUserDataEntity {
    private int total;
    private List<BallotUserItemEntity> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<BallotUserItemEntity> getList() {
        return list;
    }

    public void setList(List<BallotUserItemEntity> list) {
        this.list = list;
    }
}
