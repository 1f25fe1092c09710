/*
 * Feedback form: the commit button reads the text field and, if it isn't empty, posts it to
 * METHOD_FEEDBACK. It then closes the screen on success or shows the server's error message.
 */
package com.brirobex.helper.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

public class ActivityFeedback extends BaseFragmentActivity implements View.OnClickListener {
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.mine_feedback_title, true);
        content = (EditText) findViewById(R.id.content);
        findViewById(R.id.login_commit).setOnClickListener(this);
    }

    @Override
    public void setUpData() {

    }

    @Override
    public void onClick(View v) {

        // Only the commit button is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.login_commit:
                doCommit();
                break;
        }

    }

    /**
     * 提交反馈
     */
    private void doCommit() {
        String _content = content.getText().toString();
        // Tools.isEmpty decides what counts as empty; an empty entry only shows a toast and sends
        // nothing.
        if (Tools.isEmpty(_content)) {
            doToast(R.string.mine_feedback_null);
        } else {
            showLoadingDialog(getString(R.string.common_waiting),  true);

            // The text is the first argument of the feedback params and null is the second.
            postRequest(Params.getFeedBackparams(_content, null), Methods.METHOD_FEEDBACK,
                    BaseEntity.class, new RequestCallback() {
                        @Override
                        public void onRequestFailed(String msg) {
                            closeLoadingDialog();
                            doToast(msg);
                        }

                        @Override
                        public void onRequestSuccesses(BaseEntity result, String jsonData) {
                            closeLoadingDialog();
                            // Only a successful reply finishes the activity; a rejected or failed
                            // request keeps the typed text so the user can try again.
                            if (result.isSucess()) {
                                doToast(R.string.mine_feedback_successes);
                                finish();
                            } else {
                                doToast(result.getErrMsg());
                            }
                        }
                    });
        }
    }
}
