/*
 * Describes one slide picture: its own id, the id of the PPT it belongs to, a picture string and a
 * numeric add time. It is Serializable, and no serialVersionUID is declared, so the serial form's
 * version is computed from the class shape.
 */
package com.brirobex.helper.entity.ppt;

import java.io.Serializable;

public class PPTShowItemEntity implements Serializable{

    private String id;
    private String ppt_id;
    private String picture;
    /**
     * A long with no unit or epoch fixed in this class.
     */
    private long addtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPpt_id() {
        return ppt_id;
    }

    public void setPpt_id(String ppt_id) {
        this.ppt_id = ppt_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }
}
