package com.brirobex.helper.entity.login;

/**
 * The logged-in user, saved by ShareConfigs.setLoginData.
 */
public class LoginDataEntity {
    private String userhash;

    public String getUserhash() {
        return userhash;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
    }
}
