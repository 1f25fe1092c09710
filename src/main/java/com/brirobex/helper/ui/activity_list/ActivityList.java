/*
 * Android screen that shows the user's parties as a paged, pull-to-refresh list, with a navigation
 * drawer whose header shows account details. Each onResume fetches user info and the first page of
 * parties. Pull-down reloads page 1, pull-up asks for the next page, and ActivityRequestCallback
 * either replaces partyList or appends to it before handing it to the adapter. mDataBean and
 * partyList are shared state: the callback writes them and getPartyList reads them to pick the
 * next page number. setUpViews must run before showUserInfo or any callback, because they use the
 * views it looks up.
 */
package com.brirobex.helper.ui.activity_list;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.activity_list.ActivityListAdapter;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.activity_list.ActivityListEntity;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.user.UserInfoEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.create.ActivityCreate;
import com.brirobex.helper.ui.user.ActivityDeviceList;
import com.brirobex.helper.ui.user.ActivitySetting;
import com.brirobex.helper.ui.user.ActivityWebView;
import com.selnolin.PullToRefreshLayout;
import com.selnolin.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityList extends BaseFragmentActivity implements PullToRefreshLayout.OnRefreshListener {
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private PullableListView listView;
    private PullToRefreshLayout pullToRefreshLayout;
    private ActivityListAdapter listAdapter;
    private NavigationView navView;
    private ImageView menuHeadIcon;
    /**
     * Request code used when opening settings and checked in onActivityResult.
     */
    private final int REQUEST_SETTING = 100;
    private final int REQUEST_CREATE = 101;
    /**
     * Cleared by the first showNetError call, so only the first failed request can show the
     * network-error view.
     */
    private boolean isFirstTimeRequest = true;
    /**
     * Tap debounce flag: false for 500 ms after an item tap.
     */
    private boolean itemCanClicked = true;

    private ImageView ivHeadIcon;
    private TextView tvMobile;
    private TextView userType;
    private TextView userTypeLeft;
    /**
     * Ensures the full-screen loading view is shown only on the first refresh-type request of this
     * instance; later refreshes rely on the pull indicator.
     */
    private boolean isDataLoaded = false;

    /**
     * Last successful page response; getPartyList reads its current page and page size to choose
     * the next page.
     */
    private ActivityListEntity.DataBean mDataBean;
    /**
     * The list handed to the adapter: replaced on refresh or page 1, extended on load-more.
     */
    private List<ActivityListEntity.DataBean.PartyListBean> partyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so returning from the create or settings screen shows
        // fresh data.
        getUserInfo();
        getPartyList(1);
    }

    @Override
    public void setUpViews() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView = (NavigationView) findViewById(R.id.nav_view);
        menuHeadIcon = (ImageView) findViewById(R.id.iv_menu);
        menuHeadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(android.support.v4.view.GravityCompat.START);
            }
        });
        // Header view 0 of the drawer holds the avatar, nickname and account-type labels filled by
        // showUserInfo.
        View headView = navView.getHeaderView(0);
        tvMobile = (TextView) headView.findViewById(R.id.tv_mobile);
        ivHeadIcon = (ImageView) headView.findViewById(R.id.iv_head_view);
        userType = (TextView) headView.findViewById(R.id.user_type);
        userTypeLeft = (TextView) headView.findViewById(R.id.user_type_left);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (PullableListView) findViewById(R.id.pullableListView);
        listAdapter = new ActivityListAdapter(this);
        listView.setAdapter(listAdapter);

        pullToRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap within 500 ms is ignored, so one quick double tap sends only one
                // detail request for the tapped item's hash.
                if (itemCanClicked) {
                    itemCanClicked = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            itemCanClicked = true;
                        }
                    }, 500);
                    getActivityDetail(listAdapter.getItem(position).getHash(), false);
                }
            }
        });

        findViewById(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityList.this, ActivityCreate.class);
                startActivityForResult(intent, REQUEST_CREATE);
            }
        });
    }

    @Override
    public void setUpData() {
        // Cached user data fills the drawer at once, before the network reply in getUserInfo
        // replaces it.
        showUserInfo(ShareConfigs.getUserData(this));
        // The update check runs once, 1500 ms after setup.
        updateHandler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * loadType 1 reloads from page 1 and any other value takes that path too; loadType 2 asks for
     * the next page. Example: 20 items held, page size 20, current page 1, so page 2 is requested.
     * With 15 items held, or no list yet, page 1 is requested. The size counts all pages held, so
     * after two full pages of 20 (40 items) page 3 follows.
     */
    private void getPartyList(int loadType) {
        int currentPage = 1;
        if (loadType == 2) {
            if (partyList != null && (mDataBean == null || partyList == null || partyList.size() >= mDataBean.getPageSize())) {
                // If partyList exists but no page was ever received, currentPage stays 1.
                if (mDataBean != null) {
                    currentPage = mDataBean.getCurrent_page() + 1;
                }
            } else {
                currentPage = 1;
            }
        } else {
            if (!isDataLoaded) {
                isDataLoaded = true;
                findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
            }
        }
        // The callback keeps loadType so the reply knows whether to replace or append and which
        // pull indicator to stop.
        getRequest(Params.getHelperPartyList(currentPage), Methods.METHOD_PARTY_LIST, ActivityListEntity.class, new ActivityRequestCallback(loadType));
    }

    /**
     * Dispatches drawer menu taps by view id; ids not listed here do nothing.
     */
    public void menuClicked(View view) {
        switch (view.getId()) {
            case R.id.menu_devices:
                toAddDevices();
                break;
            case R.id.menu_call:
                // The phone number comes from a string resource and is trimmed before dialing.
                String number = getString(R.string.company_number).trim();
                Tools.telphoneCall(this, number);
                break;
            case R.id.menu_server:
                toBusiness();
                break;
            case R.id.menu_setting:
                toSetting();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When settings returns RESULT_OK this screen finishes too. Results for REQUEST_CREATE
        // are not handled here because onResume reloads the list anyway.
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK)
            finish();
    }

    private void toAddDevices() {
        startActivity(ActivityDeviceList.class);
    }

    private void toSetting() {
        Intent intent = new Intent(this, ActivitySetting.class);
        // Started for a result so a RESULT_OK from settings reaches onActivityResult.
        startActivityForResult(intent, REQUEST_SETTING);
    }

    /**
     * 联系我们
     */
    public void toBusiness() {
        Intent intent = new Intent(this, ActivityWebView.class);
        // Opens the web view on the remote BUSINESS_URL, titled with the contact-us string.
        intent.putExtra("isLocal", false);
        intent.putExtra("url", Commons.BUSINESS_URL);
        intent.putExtra("title", getString(R.string.connect_to_us));
        startActivity(intent);
    }

    private void getUserInfo() {
        // On success the user info is saved to ShareConfigs, so the next setUpData shows it from
        // cache; a failed request is ignored and leaves the cached header as it is.
        postRequest(Params.getUserInfoParams(), Methods.METHOD_USER_MESSAGE, UserInfoEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                if (result.isSucess() && result instanceof UserInfoEntity) {
                    UserInfoEntity user = (UserInfoEntity) result;
                    if (user != null && user.getData() != null && user.getData().getUserInfo() != null) {
                        ShareConfigs.saveUserData(ActivityList.this, user.getData().getUserInfo());
                        showUserInfo(user.getData().getUserInfo());
                    }
                }
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        });
    }

    /**
     * A null userInfo leaves the header untouched. Charge patterns other than the four handled
     * keep the previous type labels, but the nickname is still set.
     */
    private void showUserInfo(UserInfoEntity.DataBean.UserInfoBean userInfo) {
        if (userInfo != null) {
            loadImage(ivHeadIcon, userInfo.getHead_photo(), R.mipmap.mine_head_icon);
            loadImage(menuHeadIcon, userInfo.getHead_photo(), R.mipmap.mine_head_icon);

            if (userInfo.getCharge_pattern() == UserInfoEntity.DataBean.UserInfoBean.CHARGE_TYPE_BAO_CHANG) {
                userType.setText(Html.fromHtml(getString(R.string.user_type, String.format("<html><font color='#eeae66'>%s  </font></html>", getString(R.string.user_type_3)))));
                userTypeLeft.setText(Html.fromHtml(getString(R.string.user_type_3_des, userInfo.getLeft_changci())));
            } else if (userInfo.getCharge_pattern() == UserInfoEntity.DataBean.UserInfoBean.CHARGE_TYPE_PACAGE) {
                userType.setText(Html.fromHtml(getString(R.string.user_type, String.format("<html><font color='#eeae66'>%s  </font></html>", getString(R.string.user_type_2)))));
                // An end time of 0 shows the fixed expired text; otherwise the value is multiplied
                // by 1000 and formatted as yyyy-MM-dd.
                if (userInfo.getPackage_end_time() == 0)
                    userTypeLeft.setText(getString(R.string.user_type_2_des, "已到期"));
                else
                    userTypeLeft.setText(getString(R.string.user_type_2_des, Tools.formatTime(userInfo.getPackage_end_time() * 1000L, "yyyy-MM-dd")));
            } else if (userInfo.getCharge_pattern() == UserInfoEntity.DataBean.UserInfoBean.CHARGE_TYPE_TIME) {
                userType.setText(Html.fromHtml(getString(R.string.user_type, String.format("<html><font color='#eeae66'>%s  </font></html>", getString(R.string.user_type_1)))));
                userTypeLeft.setText(getString(R.string.user_type_1_des, userInfo.getLeft_minute()));
            } else if (userInfo.getCharge_pattern() == UserInfoEntity.DataBean.UserInfoBean.CHARGE_TYPE_TEST) {
                userType.setText(Html.fromHtml(getString(R.string.user_type, String.format("<html><font color='#eeae66'>%s  </font></html>", getString(R.string.user_type_4)))));
                // Integer division, so an experience_time of 150 shows 2 and 59 shows 0.
                userTypeLeft.setText(getString(R.string.user_type_4_des, userInfo.getLeft_changci(), "         ", String.valueOf(userInfo.getExperience_time() / 60)));
            }

            tvMobile.setText(userInfo.getNickname());
        }
    }

    /**
     * Handles one party-list reply; type is the loadType of the request that created it.
     */
    class ActivityRequestCallback implements RequestCallback {
        private int type;

        public ActivityRequestCallback(int type) {
            this.type = type;
        }

        @Override
        public void onRequestSuccesses(BaseEntity result, String jsonData) {
            // The loading view is hidden on both success and failure.
            findViewById(R.id.loading_view).setVisibility(View.GONE);
            if (result.isSucess()) {
                if (result instanceof ActivityListEntity) {
                    mDataBean = ((ActivityListEntity) result).getData();
                    if (mDataBean != null) {
                        // A reply for page 1 always replaces the list, even on load-more, which
                        // covers getPartyList restarting from page 1 when the last page was short.
                        if (type == 1 || mDataBean.getCurrent_page() == 1) {
                            partyList = mDataBean.getPartyList();
                        } else if (type == 2) {
                            if (partyList == null)
                                partyList = new ArrayList<ActivityListEntity.DataBean.PartyListBean>();
                            // Load-more replies are appended through doFilter, which drops items
                            // already held.
                            doFilter(mDataBean.getPartyList());
                        }
                        // The adapter is updated only when the reply has data, but checkEmpty runs
                        // for every successful reply.
                        listAdapter.updateList(partyList);
                    }
                }
                checkEmpty();
            }
            // stop runs even when the server reports no success, so the pull indicator never stays
            // spinning.
            stop();
        }

        @Override
        public void onRequestFailed(String msg) {
            findViewById(R.id.loading_view).setVisibility(View.GONE);
            stop();
            showNetError();
        }

        /**
         * Stops the indicator that matches the request type: refresh for 1, load-more for 2, none
         * for other values.
         */
        private void stop() {
            if (type == 1) {
                pullToRefreshLayout.refreshFinish(0);
            } else if (type == 2) {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }
    }

    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handles the single delayed message sent from setUpData.
            checkUpdate(true, false);
        }
    };

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getPartyList(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        getPartyList(2);
    }

    /**
     * Caller must make partyList non-null first. Incoming items whose hash is already in partyList
     * are removed from dataList itself, and the rest are appended. Example: held a,b,c and page
     * c,d, so c is dropped and the list becomes a,b,c,d. When partyList is empty, the whole page
     * is added unchecked.
     */
    private void doFilter(List<ActivityListEntity.DataBean.PartyListBean> dataList) {
        if (dataList != null) {
            // Nothing to compare against, so the whole page is added.
            if (partyList.size() == 0) {
                partyList.addAll(dataList);
            } else {
                List<ActivityListEntity.DataBean.PartyListBean> delList = new ArrayList<ActivityListEntity.DataBean.PartyListBean>();
                for (ActivityListEntity.DataBean.PartyListBean item : dataList) {
                    for (ActivityListEntity.DataBean.PartyListBean orgItem : partyList) {
                        if (orgItem.getHash().equals(item.getHash())) {
                            delList.add(item);
                            break;
                        }
                    }
                }
                if (delList.size() > 0)
                    dataList.removeAll(delList);
                partyList.addAll(dataList);
            }
        }
    }

    /**
     * Emptiness is judged from the adapter's count, not from partyList.
     */
    private void checkEmpty() {
        if (listAdapter.getCount() == 0) {
            TextView empty = (TextView) findViewById(R.id.tv_empty);
            // Bounds must be set explicitly, because setCompoundDrawables does not size the
            // drawable.
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_activity_empty);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            empty.setCompoundDrawables(null, drawable, null, null);
            empty.setText(R.string.no_activity);
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_empty).setVisibility(View.GONE);
        }
    }

    public void showNetError() {
        // Later failures show nothing, and even the first shows the error only when the list is
        // empty.
        if (isFirstTimeRequest) {
            isFirstTimeRequest = false;
            if (listAdapter.getCount() == 0) {
                TextView empty = (TextView) findViewById(R.id.tv_empty);
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_network_error);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                empty.setCompoundDrawables(null, drawable, null, null);
                empty.setText(R.string.network_error);
                empty.setVisibility(View.VISIBLE);
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 closes the drawer and schedules message 1 after 200 ms; any other message
            // opens the drawer.
            if (msg.what == 0) {
                drawer.closeDrawer(android.support.v4.view.GravityCompat.START);
                handler.sendEmptyMessageDelayed(1, 200);
            } else {
                drawer.openDrawer(android.support.v4.view.GravityCompat.START);
            }
        }
    };
}
