/*
 * Builds one page of the guide pager, where a type of 1 or 2 picks the page image and the help URL
 * and title that its more link opens. getView inflates a fresh view on each call and keeps the
 * latest one in the view field.
 */
package com.brirobex.helper.ui.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;

/**
 * 拓展ViewPage实例化类
 */
public class ActivityConfigGuildPage implements View.OnClickListener{

    //上下文
    private Context context;
    //整个视图
    private View view;
    //照片类型
    private int type;

    public ActivityConfigGuildPage(Context context, int type) {
        this.context = context;
        this.type = type;
    }


    public View getView() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_help_page, null);
        view.findViewById(R.id.tv_more).setOnClickListener(this);
        ImageView typeImage = (ImageView) view.findViewById(R.id.type_image);
        // Any type other than 1 shows the second image.
        if (type == 1) {
            typeImage.setImageResource(R.mipmap.icon_help_1);
        } else {
            typeImage.setImageResource(R.mipmap.icon_help_2);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                toWebView();
                break;
        }

    }

    /**
     * 打开web页面
     */
    private void toWebView() {
        Intent intent = new Intent(context, ActivityWebView.class);
        intent.putExtra("isLocal", false);
        // Only types 1 and 2 add a URL and title; any other type starts ActivityWebView with
        // isLocal as its only extra.
        if (type == 1) {
            intent.putExtra("url", Commons.URL_HELP_1);
            intent.putExtra("title", context.getString(R.string.helper_list_item2));
        } else if (type == 2) {
            intent.putExtra("url", Commons.URL_HELP_2);
            intent.putExtra("title", context.getString(R.string.helper_list_item3));
        }
        // No FLAG_ACTIVITY_NEW_TASK is added, so context has to be an Activity for this call to
        // start the page.
        context.startActivity(intent);
    }
}
