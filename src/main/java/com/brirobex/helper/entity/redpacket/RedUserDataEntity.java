package com.brirobex.helper.entity.redpacket;

import java.util.List;

/**
 * One page of receivers; total is the count over all pages.
 */
public class RedUserDataEntity {
    private int total;
    private List<RedUserItemEntity> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RedUserItemEntity> getList() {
        return list;
    }

    public void setList(List<RedUserItemEntity> list) {
        this.list = list;
    }
}
