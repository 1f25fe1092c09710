package com.brirobex.helper.entity.monitor;

/**
 * speed_range of the activity state; the app reads nothing from it.
 */
public class ActivitySpeedRange {
}
