/*
 * Carries one login flag; a fresh instance reads as not logged in.
 */
package com.brirobex.helper.entity.monitor;

public class WebSocketLogin {

    private boolean isLogin;//标记是否已登录

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
