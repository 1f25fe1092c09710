/*
 * Entity type that adds nothing to what it inherits from BaseEntity.
 */
package com.brirobex.helper.entity.user;

import com.brirobex.helper.entity.base.BaseEntity;

public class ShareOverEntity extends BaseEntity{
}
