/*
 * Splash screen that asks for the server's public key as soon as data is set up, waits 2.5
 * seconds, then sends the user to the activity list if login data is stored and to the login
 * screen if it is not. In both cases the splash finishes, so back does not return to it.
 */
package com.brirobex.helper.ui.launcher;

import android.os.Bundle;
import android.os.Handler;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.login.LoginDataEntity;
import com.brirobex.helper.ui.activity_list.ActivityList;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.login.ActivityLogin;

public class ActivityLauncher extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
    }

    @Override
    public void setUpData() {
        // The server's public key, kept for the login's password encryption.
        fetchPublicKey(null);
    }

    @Override
    public void setUpViews() {
        // The 2500 ms delay keeps the splash visible and gives the key request time to arrive
        // before any login attempt.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkIsLogin();
            }
        }, 2500);

    }


    private void checkIsLogin() {
        LoginDataEntity data = ShareConfigs.getLoginData(this);
        if (data == null) {
            startActivity(ActivityLogin.class);
        } else {
            startActivity(ActivityList.class);
        }
        // Finishing here removes the splash from the back stack on both branches.
        finish();
    }

}
