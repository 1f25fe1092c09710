/*
 * Holds one string payload, datalist, used as the data part of a ballot control response.
 */
package com.brirobex.helper.entity.ballot;

public class BallotControlDataEntity {
    private String datalist;

    public String getDatalist() {
        return datalist;
    }

    public void setDatalist(String datalist) {
        this.datalist = datalist;
    }
}
