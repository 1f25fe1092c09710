/*
 * Hosts the three ballot screens, namely the ballot list, one ballot's results and its voters, as
 * child fragments added to one container, and switches among them on BallotPageEntity events from
 * the default EventBus. setUpViews creates all three, gives each the same activity message under
 * the "item" key, and shows the list first. Each switch also tells the target fragment to reload
 * for the chosen ballot item and sets the header title, its alignment and the back button. The
 * close button posts a SwitchPageEntity asking for the status page, and the back button returns to
 * the list.
 */
package com.brirobex.helper.ui.ballot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.entity.ballot.BallotItemEntity;
import com.brirobex.helper.entity.ballot.BallotPageEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.SwitchPageEntity;
import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.socket.OnMessageReceivedListener;
import com.brirobex.helper.ui.base.BaseFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class ControllerBallotFragment extends BaseFragment implements OnMessageReceivedListener {
    private TextView ballotTitle;
    /**
     * These tags name the children for addFragment and setCurrentFramentByTag, and setTitleStatus
     * compares them to pick the header layout.
     */
    private final String TAG_BALLOT_LIST = "TAG_BALLOT_LIST";
    private final String TAG_BALLOT_RESULT = "TAG_BALLOT_RESULT";
    private final String TAG_BALLOT_USER_LIST = "TAG_BALLOT_USER_LIST";
    private BallotListFragment ballotListFragment;
    private BallotResultFragment ballotResultFragment;
    private BallotUserListFragment ballotUserListFragment;
    private ActivityMessageDetailEntity message;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.controller_ballot_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered in onViewCreated and unregistered in onDestroyView, so events arrive only
        // while this view exists; the handler uses views and the child fragments created in
        // setUpViews.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUpViews() {
        ballotTitle = (TextView) findViewById(R.id.ballot_title);
        findViewById(R.id.iv_close_ballot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFirstPage();
            }
        });
        findViewById(R.id.iv_ballot_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBallotList();
            }
        });
        initFragment();
    }

    @Override
    public void setUpData() {

    }

    /**
     * Runs on the main thread because it updates views. It receives every object posted on the
     * default bus. Anything that is not a BallotPageEntity is ignored, including the
     * BallotIngEntity from the list, and so is an unknown page index.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventState(Object object) {
        if (object instanceof BallotPageEntity) {
            BallotPageEntity page = (BallotPageEntity) object;
            if (page.getPageIndex() == PageEnum.PAGE_BALLOT_LIST) {
                //投票列表
                toBallotList();
            } else if (page.getPageIndex() == PageEnum.PAGE_BALLOT_USER) {
                //已投票用户
                toBallotUserList(page);
            } else if (page.getPageIndex() == PageEnum.PAGE_BALLOT_RESULT) {
                //投票结果
                toBallotResult(page);
            }
        }
    }

    private void toBallotList() {
        setCurrentFramentByTag(TAG_BALLOT_LIST);
        // The list is fetched again on every return, so ballot statuses stay current.
        ballotListFragment.refreshList();
        setTitleStatus("投票管理", TAG_BALLOT_LIST);
    }

    private void toBallotUserList(BallotPageEntity page) {
        setCurrentFramentByTag(TAG_BALLOT_USER_LIST);
        // Both item pages expect the event's object to be a BallotItemEntity, and the cast throws
        // for any other type.
        BallotItemEntity item = (BallotItemEntity) page.getObject();
        ballotUserListFragment.reloadList(item.getId());
        setTitleStatus(item.getTitle(), TAG_BALLOT_USER_LIST);
    }

    private void toBallotResult(BallotPageEntity page) {
        setCurrentFramentByTag(TAG_BALLOT_RESULT);
        BallotItemEntity item = (BallotItemEntity) page.getObject();
        ballotResultFragment.refreshData(item);
        setTitleStatus(item.getTitle(), TAG_BALLOT_RESULT);
    }

    /**
     * Only the list header is left-aligned with the back button hidden; the two detail pages
     * center the title and show the back button, which leads to toBallotList.
     */
    private void setTitleStatus(String title, String tag) {
        ballotTitle.setText(title);
        if (TAG_BALLOT_LIST.equals(tag)) {
            ballotTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            findViewById(R.id.iv_ballot_back).setVisibility(View.GONE);
        } else if (TAG_BALLOT_USER_LIST.equals(tag)) {
            ballotTitle.setGravity(Gravity.CENTER);
            findViewById(R.id.iv_ballot_back).setVisibility(View.VISIBLE);
        } else if (TAG_BALLOT_RESULT.equals(tag)) {
            ballotTitle.setGravity(Gravity.CENTER);
            findViewById(R.id.iv_ballot_back).setVisibility(View.VISIBLE);
        }
    }

    private void toFirstPage() {
        SwitchPageEntity page = new SwitchPageEntity();
        page.setIndex(PageEnum.PAGE_STATU);
        EventBus.getDefault().post(page);
    }

    private void initFragment() {
        // The same message goes into each child's arguments because each child reads "item" in its
        // own setUpViews. All three bundles are set before commit(), so they are in place when the
        // transaction runs.
        message = getArguments().getParcelable("item");
        ballotListFragment = new BallotListFragment();
        ballotResultFragment = new BallotResultFragment();
        ballotUserListFragment = new BallotUserListFragment();
        addFragment(R.id.ballot_fragment, ballotListFragment, TAG_BALLOT_LIST);
        Bundle listBundle = new Bundle();
        listBundle.putParcelable("item", message);
        ballotListFragment.setArguments(listBundle);

        addFragment(R.id.ballot_fragment, ballotResultFragment, TAG_BALLOT_RESULT);
        Bundle resultBundle = new Bundle();
        resultBundle.putParcelable("item", message);
        ballotResultFragment.setArguments(resultBundle);

        addFragment(R.id.ballot_fragment, ballotUserListFragment, TAG_BALLOT_USER_LIST);
        Bundle userListBundle = new Bundle();
        userListBundle.putParcelable("item", message);
        ballotUserListFragment.setArguments(userListBundle);

        commit();
        // The list is the first screen shown, while the result and voter pages stay added but not
        // current.
        setCurrentFramentByTag(TAG_BALLOT_LIST);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When this page becomes visible again after the base class has marked it loaded, the
        // ballot list is fetched again, even if the result or voter page is the current child.
        if (!hidden && isLoaded) {
            if (ballotListFragment != null) {
                ballotListFragment.refreshList();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void newMessageReceived(String message, SocketInBaseEntity base) {

    }
}
