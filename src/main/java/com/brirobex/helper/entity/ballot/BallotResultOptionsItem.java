package com.brirobex.helper.entity.ballot;

/**
 * One option of a question; imgSrc may be empty.
 */
public class BallotResultOptionsItem {
    private String value;
    private String imgSrc;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }
}
