package com.brirobex.helper.entity.comment;

import java.util.List;

/**
 * Holds the comment list, null until set.
 */
public class CommentDataEntity {
    private List<CommentItemEntity> data;

    public List<CommentItemEntity> getData() {
        return data;
    }

    public void setData(List<CommentItemEntity> data) {
        this.data = data;
    }
}
