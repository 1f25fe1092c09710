/*
 * Holds one vote row for a list, with getters and setters only and no checks.
 */
package com.brirobex.helper.entity.ballot;

/**
 * One vote of the list: status 0 not started, 1 running, 2 paused; is_finish 1 when closed.
 */
public class BallotItemEntity {
    private String id;
    private String title;
    private int status;
    /**
     * Int defaults of 0 mean an unset row reads as not started and not closed under the class's
     * codes.
     */
    private int is_finish;
    private int person_nums;//投票人数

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public int getPerson_nums() {
        return person_nums;
    }

    public void setPerson_nums(int person_nums) {
        this.person_nums = person_nums;
    }
}
