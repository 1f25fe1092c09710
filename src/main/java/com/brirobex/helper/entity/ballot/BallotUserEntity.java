/*
 * Combines the result fields inherited from BaseEntity with a BallotUserDataEntity payload, which
 * stays null until setData is called.
 */
package com.brirobex.helper.entity.ballot;

import com.brirobex.helper.entity.base.BaseEntity;

public class BallotUserEntity extends BaseEntity {

    private BallotUserDataEntity data;


    public BallotUserDataEntity getData() {
        return data;
    }

    public void setData(BallotUserDataEntity data) {
        this.data = data;
    }
}
