/*
 * Login screen that checks the entered mobile number and password, encrypts the password with the
 * server's public key and posts a login request. On success it stores the returned login data and
 * the account, opens the activity list and closes itself; on failure it toasts the server's
 * message or the error text. If the public key has not arrived yet, it fetches the key first and
 * then retries the same login. setUpData fills in the last saved account and needs the fields
 * found in setUpViews.
 */
package com.brirobex.helper.ui.login;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.login.LoginEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.activity_list.ActivityList;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.push_stream.PushStreamToOtherConfig;
import com.brirobex.helper.view.EditLayout;

public class ActivityLogin extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Returning false hides the keyboard without consuming the touch, so the background view
        // still handles it normally.
        findViewById(R.id.background_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Tools.hideKeyBoard(ActivityLogin.this, editMobile.getEditText());
                return false;
            }
        });
    }

    private EditLayout editMobile, editPwd;

    @Override
    public void setUpViews() {
        editMobile = (EditLayout) findViewById(R.id.edit_mobile);
        editPwd = (EditLayout) findViewById(R.id.edit_pwd);
        // Both fields accept only the characters in common_digits2; the mobile field also opens a
        // numeric keyboard.
        editMobile.setDegit(getString(R.string.common_digits2));
        editMobile.setInputType(InputType.TYPE_CLASS_NUMBER);
        editPwd.setDegit(getString(R.string.common_digits2));
        editPwd.setInputType(InputType.TYPE_CLASS_TEXT);
        // Masks the password field's input.
        editPwd.setIsPassword(true);
        findViewById(R.id.login_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

    }

    @TargetApi(23)
    @Override
    public void setUpData() {
        String account = ShareConfigs.getAccountData(this);
        editMobile.setText(account);
        // Places the cursor after the prefilled account so the user can keep typing.
        editMobile.getEditText().setSelection(account.length());
    }

    /**
     * Checks run in order, so only the first failing check is toasted: empty mobile, then invalid
     * mobile, then empty password.
     */
    private void doLogin() {
        String mobile = editMobile.getText();
        String pwd = editPwd.getText();
        if (Tools.isEmpty(mobile)) {
            doToast(R.string.login_mobile_hide);
        } else if (!Tools.checkMobile(mobile)) {
            doToast(R.string.login_mobile_tip);
        } else if (Tools.isEmpty(pwd)) {
            doToast(R.string.login_pwd_hide);
        } else {
            _doLogin(mobile, pwd);
        }
    }

    private void _doLogin(final String mobile, final String pwd) {
        // The dialog is shown again on the retry after a key fetch; every request outcome below
        // closes it.
        showLoadingDialog(getString(R.string.login_ing), false);
        if (Tools.isEmpty(ShareConfigs.getPublicKey())) {
            // The key asked for at start has not arrived: fetch it, then log in with it.
            fetchPublicKey(new Runnable() {
                @Override
                public void run() {
                    // Calls back with the same mobile and password, so the key is checked again
                    // before any request is sent.
                    _doLogin(mobile, pwd);
                }
            });
            return;
        }
        // The password is encrypted with Tools.getRSAPwd before sending and is never sent as
        // typed.
        postRequest(Params.getLoginParams(mobile, Tools.getRSAPwd(pwd)), Methods.METHOD_LOGIN, LoginEntity.class,
                new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity baseEntity, String results) {
                        closeLoadingDialog();
                        if (baseEntity.isSucess()) {
                            LoginEntity dataEntity = (LoginEntity) baseEntity;
                            // Stores the login data that ActivityLauncher checks through
                            // ShareConfigs.getLoginData to decide whether to skip this screen.
                            ShareConfigs.setLoginData(ActivityLogin.this, dataEntity.getData());
                            // Saves the mobile number that setUpData prefills the next time this
                            // screen opens.
                            ShareConfigs.saveAccountData(ActivityLogin.this, mobile);
                            startActivity(ActivityList.class);
                            finish();
                        } else {
                            doToast(baseEntity.getErrMsg());
                        }
                    }

                    @Override
                    public void onRequestFailed(String e) {
                        closeLoadingDialog();
                        doToast(e);
                    }
                });
    }


    public void toPushStream(View v) {
        startActivity(PushStreamToOtherConfig.class);
    }



    /**
     * Round counter shown in doTestLogin's loading text; it starts at 1 and grows by one for each
     * successful login.
     */
    private int count = 1;

    /**
     * Validates like doLogin, then sends login requests one after another, starting a new round
     * after each success until the server reports an error or the request fails.
     */
    private void doTestLogin() {
        String mobile = editMobile.getText();
        String pwd = editPwd.getText();
        if (Tools.isEmpty(mobile)) {
            doToast(R.string.login_mobile_hide);
        } else if (!Tools.checkMobile(mobile)) {
            doToast(R.string.login_mobile_tip);
        } else if (Tools.isEmpty(pwd)) {
            doToast(R.string.login_pwd_hide);
        } else {
            // Updates the text of an open loading dialog; when setLoadingMessage returns false, a
            // dialog is opened with the same text.
            if (!setLoadingMessage("登录测试" + count)) {
                showLoadingDialog("登录测试" + count, false);
            }
            postRequest(Params.getLoginParams(mobile, Tools.getRSAPwd(pwd)), Methods.METHOD_LOGIN, LoginEntity.class,
                    new RequestCallback() {
                        @Override
                        public void onRequestSuccesses(BaseEntity baseEntity, String results) {
                            if (baseEntity.isSucess()) {
                                // A successful round raises the counter before the next request,
                                // so the dialog text reads "登录测试2", then "登录测试3", and so on.
                                count++;
                                doTestLogin();
                            } else {
                                doToast(baseEntity.getErrMsg());
                            }
                        }

                        @Override
                        public void onRequestFailed(String e) {
                            doToast(e);
                        }
                    });
        }
    }

}
