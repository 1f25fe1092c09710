/*
 * Hosts the gift list and the gift user list in one container and switches between them by tag,
 * updating the title text, title alignment and back button to match. Both children get the same
 * "item" argument. The back button returns to the gift list, and the close button posts a
 * SwitchPageEntity for PAGE_STATU. toGiftUserList is public and needs initFragment to have run,
 * since it uses the gift user list child.
 */
package com.brirobex.helper.ui.prize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.SwitchPageEntity;
import com.brirobex.helper.entity.prize.PrizeEntity;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.ui.base.BaseFragment;

import de.greenrobot.event.EventBus;

public class ControllerPrizeManager extends BaseFragment {


    /**
     * The value differs from the name, but tags are only compared with these fields, so the two
     * values only need to differ.
     */
    private String TAG_GIFT_LIST_FRAGMENT = "TAG_PRIZE_FRAGMENT";
    private String TAG_GIFT_USER_FRAGMENT = "TAG_GIFT_USER_FRAGMENT";

    private FragmentGiftList giftList;
    private FragmentGiftUserList giftUserList;

    private ActivityMessageDetailEntity item;

    private TextView prizeTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.initFragmentView(inflater, R.layout.controller_prize, container, false);
    }

    @Override
    public void setUpViews() {
        prizeTitle = (TextView) findViewById(R.id.prize_title);
        findViewById(R.id.iv_prize_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGiftList();
            }
        });
        findViewById(R.id.iv_prize_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFirstPage();
            }
        });
        // Read before initFragment because both child fragments receive it in their arguments.
        item = getArguments().getParcelable("item");
        initFragment();
    }

    @Override
    public void setUpData() {

    }

    /**
     * The page change is left to whatever subscriber handles SwitchPageEntity.
     */
    private void toFirstPage() {
        SwitchPageEntity switchPageEntity = new SwitchPageEntity();
        switchPageEntity.setIndex(PageEnum.PAGE_STATU);
        EventBus.getDefault().post(switchPageEntity);
    }

    private void toGiftList() {
        setCurrentFramentByTag(TAG_GIFT_LIST_FRAGMENT);
        setTitleStatus(getString(R.string.prize_manager), TAG_GIFT_LIST_FRAGMENT);
    }

    private void initFragment() {
        giftList = new FragmentGiftList();
        Bundle listBundle = new Bundle();
        listBundle.putParcelable("item", item);
        giftList.setArguments(listBundle);

        giftUserList = new FragmentGiftUserList();
        Bundle userListBundle = new Bundle();
        userListBundle.putParcelable("item", item);
        giftUserList.setArguments(userListBundle);

        // Both children are added in one transaction, then the list is made current, so the user
        // list exists before toGiftUserList can call it.
        addFragment(R.id.prize_fragment_container, giftList, TAG_GIFT_LIST_FRAGMENT);
        addFragment(R.id.prize_fragment_container, giftUserList, TAG_GIFT_USER_FRAGMENT);
        commit();

        setCurrentFramentByTag(TAG_GIFT_LIST_FRAGMENT);
        setTitleStatus(getString(R.string.prize_manager), TAG_GIFT_LIST_FRAGMENT);
    }

    /**
     * Shows the user list first, then updateData clears it and loads the users of groupItem.
     */
    public void toGiftUserList(PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean groupItem) {
        setCurrentFramentByTag(TAG_GIFT_USER_FRAGMENT);
        giftUserList.updateData(groupItem);
        setTitleStatus(getString(R.string.prize_prize_title), TAG_GIFT_USER_FRAGMENT);
    }

    /**
     * The list tag hides back and left-aligns the title; the user tag shows back and centers it;
     * any other tag only changes the text.
     */
    private void setTitleStatus(String title, String tag) {
        prizeTitle.setText(title);
        if (TAG_GIFT_LIST_FRAGMENT.equals(tag)) {
            findViewById(R.id.iv_prize_back).setVisibility(View.GONE);
            prizeTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        } else if (TAG_GIFT_USER_FRAGMENT.equals(tag)) {
            prizeTitle.setGravity(Gravity.CENTER);
            findViewById(R.id.iv_prize_back).setVisibility(View.VISIBLE);

        }
    }
}
