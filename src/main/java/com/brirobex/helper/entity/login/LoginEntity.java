/*
 * Holds a list of login data from a response but exposes only its first element, or null when the
 * list is null or empty.
 */
package com.brirobex.helper.entity.login;

import com.brirobex.helper.entity.base.BaseEntity;

import java.util.List;

public class LoginEntity extends BaseEntity {
    private List<LoginDataEntity> data;

    public LoginDataEntity getData() {
        return data != null && data.size() > 0 ? data.get(0) : null;
    }

}
