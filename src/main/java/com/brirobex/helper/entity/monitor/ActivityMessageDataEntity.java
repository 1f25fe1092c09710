/*
 * Wraps one ActivityMessageDetailEntity, activity, as the data part of an activity message
 * response.
 */
package com.brirobex.helper.entity.monitor;

public class ActivityMessageDataEntity {
    private ActivityMessageDetailEntity activity;

    public ActivityMessageDetailEntity getActivity() {
        return activity;
    }

    public void setActivity(ActivityMessageDetailEntity activity) {
        this.activity = activity;
    }
}
