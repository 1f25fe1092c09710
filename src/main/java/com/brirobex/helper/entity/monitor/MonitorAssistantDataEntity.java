/*
 * Wraps one MonitorAssistantCountEntity, counts, as the data part of the assistant response.
 */
package com.brirobex.helper.entity.monitor;

public class MonitorAssistantDataEntity {
    private MonitorAssistantCountEntity counts;

    public MonitorAssistantCountEntity getCounts() {
        return counts;
    }

    public void setCounts(MonitorAssistantCountEntity counts) {
        this.counts = counts;
    }
}
