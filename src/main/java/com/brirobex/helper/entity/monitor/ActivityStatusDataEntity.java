/*
 * Serializable snapshot of an activity's status. It holds the title, hash and state, the equipment
 * id, bind state, join flag and presence flag, and the monitor RTMP address. Plain getters and
 * setters expose each field, and none of them converts or checks its value.
 */
package com.brirobex.helper.entity.monitor;

import java.io.Serializable;

public class ActivityStatusDataEntity implements Serializable{


    /**
     * Fixed at 1L; changing it makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * An int, so it reads 0 when the response never set it.
     */
    private int state;
    private String hash;
    private String equipment;
    /**
     * Also defaults to 0 when unset; it is kept separate from the boolean equipment_join_state.
     */
    private int equipment_bind_state;
    private String monitor_rtmp_play;//监控rtmp地址
    /**
     * A primitive boolean, so its getter follows the is-prefix form and it reads false when unset.
     */
    private boolean equipment_join_state;
    /**
     * Reads 0 when never set, which is neither of the two listed values.
     */
    private int has_equipment;//是否有设备号: 1:有 2:无

    public boolean isEquipment_join_state() {
        return equipment_join_state;
    }

    public void setEquipment_join_state(boolean equipment_join_state) {
        this.equipment_join_state = equipment_join_state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public int getEquipment_bind_state() {
        return equipment_bind_state;
    }

    public void setEquipment_bind_state(int equipment_bind_state) {
        this.equipment_bind_state = equipment_bind_state;
    }

    public String getMonitor_rtmp_play() {
        return monitor_rtmp_play;
    }

    public void setMonitor_rtmp_play(String monitor_rtmp_play) {
        this.monitor_rtmp_play = monitor_rtmp_play;
    }

    public int getHas_equipment() {
        return has_equipment;
    }

    public void setHas_equipment(int has_equipment) {
        this.has_equipment = has_equipment;
    }
}
