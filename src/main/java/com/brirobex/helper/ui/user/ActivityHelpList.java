/*
 * Lists help topics; each item's click handler opens ActivityWebView with a remote help URL and
 * uses the tapped item's own text as the page title.
 */
package com.brirobex.helper.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

public class ActivityHelpList extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_list);
    }

    @Override
    public void setUpViews() {
        initTitle(R.string.helper_list_title, true);
    }

    @Override
    public void setUpData() {

    }

    public void onItem1Clicked(View view) {
        // Items are not numbered in URL order: item 1 opens URL_HELP_3, item 2 opens URL_HELP_1
        // and item 3 opens URL_HELP_2, while items 4 and 5 match their numbers.
        toWebView(view, 3);
    }
    public void onItem2Clicked(View view) {
        toWebView(view, 1);
    }
    public void onItem3Clicked(View view) {
        toWebView(view, 2);
    }

    public void onItem4Clicked(View view) {
        toWebView(view, 4);
    }

    public void onItem5Clicked(View view) {
        toWebView(view, 5);
    }

    private void toWebView(View view, int type) {
        // The clicked view must be a TextView, since its displayed text becomes the page title.
        TextView tvText = (TextView) view;
        Intent intent = new Intent(this, ActivityWebView.class);
        intent.putExtra("isLocal", false);
        // A type outside 1 to 5 adds no url extra, and the web screen is still started without
        // one.
        if (type == 1) {
            intent.putExtra("url", Commons.URL_HELP_1);
        } else if (type == 2) {
            intent.putExtra("url", Commons.URL_HELP_2);
        } else if (type == 3) {
            intent.putExtra("url", Commons.URL_HELP_3);
        } else if (type == 4) {
            intent.putExtra("url", Commons.URL_HELP_4);
        } else if (type == 5) {
            intent.putExtra("url", Commons.URL_HELP_5);
        }
        intent.putExtra("title", tvText.getText().toString());
        startActivity(intent);
    }
}
