/*
 * Combines the result fields inherited from BaseEntity with a BallotDataEntity payload that holds
 * the list of ballot items.
 */
package com.brirobex.helper.entity.ballot;

import com.brirobex.helper.entity.base.BaseEntity;

public class BallotListEntity extends BaseEntity {
    private BallotDataEntity data;

    public BallotDataEntity getData() {
        return data;
    }

    public void setData(BallotDataEntity data) {
        this.data = data;
    }
}
