package com.brirobex.helper.entity.redpacket;

import com.brirobex.helper.entity.base.UserItemEntity;

/**
 * One receiver of a red packet.
 */
public class RedUserItemEntity extends UserItemEntity {
}
