/*
 * Carries no data; only its type sets it apart from other objects.
 */
package com.brirobex.helper.entity.ppt;

public class PPTRefreshEntity {
}
