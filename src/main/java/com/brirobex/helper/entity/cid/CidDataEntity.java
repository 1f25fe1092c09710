package com.brirobex.helper.entity.cid;

/**
 * Payload of CidEntity; it carries nothing the app reads.
 */
public class CidDataEntity {
}
