/*
 * Pairs the result code and messages inherited from BaseEntity with a BallotControlDataEntity
 * payload, which stays null until setData is called.
 */
package com.brirobex.helper.entity.ballot;

import com.brirobex.helper.entity.base.BaseEntity;

public class BallotControlEntity extends BaseEntity {
    private BallotControlDataEntity data;

    public BallotControlDataEntity getData() {
        return data;
    }

    public void setData(BallotControlDataEntity data) {
        this.data = data;
    }
}
