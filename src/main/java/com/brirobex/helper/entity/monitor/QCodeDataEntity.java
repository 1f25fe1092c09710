package com.brirobex.helper.entity.monitor;

/**
 * Payload of QCodeEntity; it carries nothing the app reads.
 */
public class QCodeDataEntity {
}
