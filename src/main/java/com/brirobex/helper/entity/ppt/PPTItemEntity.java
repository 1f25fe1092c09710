/*
 * Plain holder for one slide deck entry, with getters and setters and no logic.
 */
package com.brirobex.helper.entity.ppt;

/**
 * One slide deck: is_bind 1 when bound to the activity; status 1 when ready.
 */
public class PPTItemEntity {
    /**
     * id and hash are separate String keys, and nothing here relates one to the other.
     */
    private String id;
    private String title;
    private String hash;
    private String userhash;
    /**
     * Reads 0 when never set, which counts as not bound.
     */
    private int is_bind;
    /**
     * Any value other than 1, including the default 0, counts as not ready.
     */
    private int status;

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

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUserhash() {
        return userhash;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
    }

    public int getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(int is_bind) {
        this.is_bind = is_bind;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
