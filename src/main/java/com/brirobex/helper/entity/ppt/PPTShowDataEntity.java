/*
 * Holds the bound deck, its list of slide pictures and the last shown page, with plain getters and
 * setters.
 */
package com.brirobex.helper.entity.ppt;

import java.util.ArrayList;

/**
 * The bound deck: its pictures and the page last shown (0-based).
 */
public class PPTShowDataEntity {
    private String id;
    private String title;
    /**
     * An index into pptPicture. With three pictures the valid values are 0, 1 and 2, so check it
     * against the list size, and the list for null, before use.
     */
    private int current_bind_ppt_info_page_count;
    /**
     * Declared as ArrayList rather than List, so callers of the setter must pass that concrete
     * type.
     */
    private ArrayList<PPTShowItemEntity> pptPicture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCurrent_bind_ppt_info_page_count() {
        return current_bind_ppt_info_page_count;
    }

    public void setCurrent_bind_ppt_info_page_count(int current_bind_ppt_info_page_count) {
        this.current_bind_ppt_info_page_count = current_bind_ppt_info_page_count;
    }

    public ArrayList<PPTShowItemEntity> getPptPicture() {
        return pptPicture;
    }

    public void setPptPicture(ArrayList<PPTShowItemEntity> pptPicture) {
        this.pptPicture = pptPicture;
    }
}
