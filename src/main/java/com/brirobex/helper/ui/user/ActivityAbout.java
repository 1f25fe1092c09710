/*
 * About screen that sets its title and either opens ActivityWebView for the cooperation, agreement
 * and business pages or dials the company number. Each page handler casts the clicked view to
 * TextView and uses its text as the web page title, so it must be wired to a TextView or the cast
 * throws.
 */
package com.brirobex.helper.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

public class ActivityAbout extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.setting_about, true);
    }

    @Override
    public void setUpData() {

    }

    /**
     * 跳转到合作模式页面
     *
     * @param view
     */
    public void toCooperation(View view) {
        TextView tv = (TextView) view;
        Intent intent = new Intent(this, ActivityWebView.class);
        // A remote page; only this handler sends needLoad as false, and the other two leave it
        // unset.
        intent.putExtra("isLocal", false);
        intent.putExtra("url", Commons.COOPERATION_URL);
        intent.putExtra("title", tv.getText().toString());
        intent.putExtra("needLoad", false);
        startActivity(intent);
    }

    public void toArgument(View view) {
        TextView tv = (TextView) view;
        Intent intent = new Intent(this, ActivityWebView.class);
        // isLocal true goes with a bare file name, so ActivityWebView gets a name here rather than
        // a remote URL.
        intent.putExtra("isLocal", true);
        intent.putExtra("url", "argument.html");
        intent.putExtra("title", tv.getText().toString());
        startActivity(intent);
    }

    public void toBusiness(View view) {
        TextView tv = (TextView) view;
        Intent intent = new Intent(this, ActivityWebView.class);
        intent.putExtra("isLocal", false);
        intent.putExtra("url", Commons.BUSINESS_URL);
        intent.putExtra("title", tv.getText().toString());
        startActivity(intent);
    }

    /**
     * 公司电话
     *
     * @param view
     */
    public void menuClicked(View view) {
        // The number comes from a string resource and is trimmed so stray spaces around it don't
        // reach the dialer.
        Tools.telphoneCall(this, getString(R.string.company_number).trim());
    }
}
