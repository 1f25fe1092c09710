/*
 * Combines the result fields inherited from BaseEntity with a BallotResultDataEntity payload that
 * leads on to the vote_info details.
 */
package com.brirobex.helper.entity.ballot;

import com.brirobex.helper.entity.base.BaseEntity;

public class BallotResultEntity extends BaseEntity {

    private BallotResultDataEntity data;

    public BallotResultDataEntity getData() {
        return data;
    }

    public void setData(BallotResultDataEntity data) {
        this.data = data;
    }
}
