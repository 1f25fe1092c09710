package com.brirobex.helper.entity.prize;

import com.brirobex.helper.entity.ballot.BallotControlDataEntity;
import com.brirobex.helper.entity.base.BaseEntity;

/**
 * 开奖: data.datalist is the winners as one string, handed on to the socket.
 */
public class OpenPrizeEntity extends BaseEntity {
    private BallotControlDataEntity data;

    public BallotControlDataEntity getData() {
        return data;
    }

    public void setData(BallotControlDataEntity data) {
        this.data = data;
    }
}
