package com.brirobex.helper.entity.ballot;

import com.brirobex.helper.entity.base.UserItemEntity;

/**
 * One voter.
 */
public class BallotUserItemEntity extends UserItemEntity {
}
