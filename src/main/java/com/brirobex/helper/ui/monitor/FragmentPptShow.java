/*
 * Shows a bound slide deck as a swipeable pager of PPTFragment pages and keeps it in step with
 * other clients over the socket and with the server over HTTP. isBindPPT fetches the deck, showPPT
 * stores it in pptData, and showViewPager rebuilds the pages and jumps to the bound page. When a
 * swipe settles, a one-second timer posts to sendHandler, which compares the current page with
 * prePage to send a next or previous socket command and queue a matching HTTP request. Incoming
 * socket commands move the pager with the page listener detached. EventBus carries the show state,
 * the current image URL and page-switch requests to other components.
 */
package com.brirobex.helper.ui.monitor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.PPTFragmentAdapter;
import com.player.Logger;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.SocketCmd;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.SwitchPageEntity;
import com.brirobex.helper.entity.ppt.PPTShowDataEntity;
import com.brirobex.helper.entity.ppt.PPTShowEntity;
import com.brirobex.helper.entity.ppt.PPTShowForUserEntity;
import com.brirobex.helper.entity.ppt.PPTShowItemEntity;
import com.brirobex.helper.entity.ppt.PPTShowingEntity;
import com.brirobex.helper.entity.ppt.PPTTipType;
import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;
import com.brirobex.helper.entity.socket_in.SocketPPTNext_PreEntity;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.iface.ViewPagerTouchListener;
import com.brirobex.helper.socket.MessageListenerMgr;
import com.brirobex.helper.socket.MessageSend;
import com.brirobex.helper.socket.OnMessageReceivedListener;
import com.brirobex.helper.ui.base.BaseFragment;
import com.brirobex.helper.view.CustomViewPager;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import toggle.togglelibrary.ToggleButton;

/**
 *	PPT演示Fragment
 */

public class FragmentPptShow extends BaseFragment implements View.OnClickListener, OnMessageReceivedListener {
    private static final String TAG = "FragmentPptShow";
    private List<PPTFragment> pptFragmentList = new ArrayList<>();
    private CustomViewPager viewPager;
    private TextView tvPageIndex;
    private TextView tvPPTName;
    private PPTShowDataEntity pptData;
    private PPTFragmentAdapter fragmentAdapter;
    private ActivityMessageDetailEntity message;
    private ToggleButton switchButton;
    private int prePage = 0;
    /**
     * Set only by startDisappearTimer and cleared by its own task, so it is non-null exactly while
     * a hide is pending.
     */
    private Timer disappearTimer; //消失定时器

    /**
     * Receives the disappear timer's message so the fade runs through this Handler rather than on
     * the Timer thread; an AlphaAnimation without fillAfter snaps back to opaque when it ends, so
     * the view is set GONE in onAnimationEnd to keep it hidden.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(1500);
            findViewById(R.id.controller_view).startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.controller_view).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    };
    /**
     * Schedules one hide 5000 ms later; while a hide is pending a call does nothing, so later
     * calls do not push the hide back.
     */
    private void startDisappearTimer() {
        if (disappearTimer == null) {
            disappearTimer = new Timer();
            disappearTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                    // The task cancels and clears its own timer so the next call can arm a fresh
                    // one.
                    disappearTimer.cancel();
                    disappearTimer = null;
                }
            }, 5000);
        }
    }

    /**
     * Called from the toggle listener set in setUpViews; the state travels only as a
     * PPTShowForUserEntity event, and this class sends no request for it.
     */
    public void sendMessageToParent(boolean isChecked) {
        PPTShowForUserEntity pptShowing = new PPTShowForUserEntity();
        pptShowing.setChecked(isChecked);
        EventBus.getDefault().post(pptShowing);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.fragment_ppt_show, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpViews();
        setUpData();
        // Registered after views and data are set up, and removed again in onDestroyView.
        MessageListenerMgr.getInstance().addMessageListener(this);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position is zero-based while the label is one-based, so position 0 shows as page 1.
            setPageIndex((position + 1));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only a settled pager arms the one-second send timer, and any new drag or settle
            // cancels it, so a fast swipe across several pages sends one command. Example: prePage
            // 1, quick swipes to position 3, only the final idle fires, and sendHandler sends
            // CMD_PPT_NEXT with page 4.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                startSendTimer();
            } else {
                stopSendTimer();
            }
        }
    };
    private void addPageChangedListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }
    private void removePageChangedListener(ViewPager.OnPageChangeListener listener) {
        viewPager.removeOnPageChangeListener(listener);
    }
    /**
     * FIFO queue of next/previous method names; the head entry is the request in flight.
     */
    private List<String> methodList = new ArrayList<>();
    private void pptNext_Pre(String method) {
        methodList.add(method);
        // Only the first entry starts a request; later ones wait until the callback removes the
        // head.
        if (methodList.size() == 1) {
            doRequest(method);
        }
    }

    /**
     * Sends the message hash and the pager position read when the request starts, not when it was
     * queued; success and failure both drop the head and start the next entry, so requests go out
     * one at a time in order and a failure does not stall the queue.
     */
    private void doRequest(final String method) {
        getRequest(Params.getPPTNext_PreParams(message.getHash(), viewPager.getCurrentItem()), method, BaseEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                Logger.i(TAG, "msg-->http://test.openapi.example/api/ppt/ 移除" + method);
                methodList.remove(0);
                if (methodList.size() > 0) {
                    doRequest(methodList.get(0));
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                methodList.remove(0);
                if (methodList.size() > 0) {
                    doRequest(methodList.get(0));
                }
            }
        });
    }

    /**
     * Runs one second after a scroll settles. It publishes the current image URL, then picks the
     * direction by comparing the position with prePage: higher sends next, lower sends previous,
     * equal sends nothing. The socket page number is position + 1.
     */
    Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = viewPager.getCurrentItem();
            Logger.i(tag, "当前页position = "  + position);
            synchronizationImageUrl();
            if (prePage < position) {
                MessageSend.sendSwitchPage(getImageUrl(), SocketCmd.CMD_PPT_NEXT, (position + 1));
                pptNext_Pre(Methods.METHOD_PPT_NEXT);
                Logger.i(tag, "当前页position = " + Methods.METHOD_PPT_NEXT + "  " + position);
            } else if (prePage > position) {
                MessageSend.sendSwitchPage(getImageUrl(), SocketCmd.CMD_PPT_PRE, (position + 1));
                pptNext_Pre(Methods.METHOD_PPT_PRE);
                Logger.i(tag, "当前页position = " + Methods.METHOD_PPT_PRE + "  " + position);
            } else {
                Logger.i(tag, "当前页position = 没动  " + position);
            }

            // Updated even when nothing was sent, so the next comparison starts from the page now
            // shown.
            prePage = position;
        }
    };
    /**
     * Non-null only while a send is pending; cleared by its own task or by stopSendTimer.
     */
    private Timer sendTimer;
    private void startSendTimer() {
        sendTimer = new Timer();
        sendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task clears the timer first, so a later stopSendTimer finds nothing pending;
                // the UI work goes to sendHandler.
                stopSendTimer();
                sendHandler.sendEmptyMessage(0);
            }
        }, 1000);

        // 开始请求图片
        pptFragmentList.get(viewPager.getCurrentItem()).startLoadImage();
    }
    private void stopSendTimer() {
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
    }

    /**
     * Returns an empty string when the pager index is past the built pages, as when the list is
     * still empty (index 0 > -1), instead of indexing out of range.
     */
    public String getImageUrl() {
        int index = viewPager.getCurrentItem();

        if (index > pptFragmentList.size() - 1) {
            return "";
        }
        return pptFragmentList.get(index).getImageUrl();
    }

    private void synchronizationImageUrl() {
        String url = getImageUrl();

        // Posted as a plain String event, so any String subscriber on the default bus receives it.
        EventBus.getDefault().post(url);

        Logger.i(TAG, "同步URL = " + url);
    }

    @Override
    public void setUpViews() {
        // Read first because both isBindPPT and doRequest build their parameters from this
        // message's hashes.
        message = getArguments().getParcelable("item");
        viewPager = (CustomViewPager) findViewById(R.id.ppt_viewpager);
        tvPageIndex = (TextView) findViewById(R.id.tv_page);
        tvPPTName = (TextView) findViewById(R.id.tv_ppt_name);
        findViewById(R.id.switch_ppt).setOnClickListener(this);
        switchButton = (ToggleButton) findViewById(R.id.ppt_status2);
        fragmentAdapter = new PPTFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        // Attached once here; doNext_Pre and showViewPager detach and reattach it around moves
        // made in code.
        addPageChangedListener(pageChangeListener);

        switchButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                sendMessageToParent(on);
            }
        });

        viewPager.setViewPagerTouchedListener(new ViewPagerTouchListener() {
            @Override
            public void onViewPagerTouchedListener(MotionEvent event) {

            }
        });
    }

    @Override
    public void setUpData() {
        isBindPPT();
    }

    /**
     * Cancels a pending send so sendHandler does not run against the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageListenerMgr.getInstance().removeMessageListener(this);
        stopSendTimer();
    }

    /**
     * Start and stop only set the toggle; previous and next parse the picture URL and move only
     * when it differs from the page shown, so a command for the current page changes nothing; a
     * switch refetches the bound deck.
     */
    @Override
    public void newMessageReceived(String body, SocketInBaseEntity base) {
        if (SocketCmd.CMD_PPT_START.equals(base.getCmd())) {
            setSwitchStatus(true);
        } else if (SocketCmd.CMD_PPT_STOP.equals(base.getCmd())) {
            setSwitchStatus(false);
        } else if (SocketCmd.CMD_PPT_PRE.equals(base.getCmd())) {
            SocketPPTNext_PreEntity ppt = new Gson().fromJson(body, SocketPPTNext_PreEntity.class);
            if (!ppt.getPicture().equals(getImageUrl())) {
                doNext_Pre(ppt.getPicture());
            }
        } else if (SocketCmd.CMD_PPT_NEXT.equals(base.getCmd())) {
            SocketPPTNext_PreEntity ppt = new Gson().fromJson(body, SocketPPTNext_PreEntity.class);
            if (!ppt.getPicture().equals(getImageUrl())) {
                doNext_Pre(ppt.getPicture());
            }
        } else if (SocketCmd.CMD_PPT_SWITCH.equals(base.getCmd())) {
            isBindPPT();
        }
    }

    /**
     * Jumps to the first slide whose picture equals the URL; if none matches or no deck is loaded,
     * nothing moves. The listener is detached so the jump does not arm the send timer.
     */
    private void doNext_Pre(String pictureUrl) {
        removePageChangedListener(pageChangeListener);
        if (pptData != null) {
            List<PPTShowItemEntity> showItems = pptData.getPptPicture();

            if (showItems != null) {
                for (int i = 0; i < showItems.size(); i ++) {
                    PPTShowItemEntity item = showItems.get(i);

                    if (item.getPicture().equals(pictureUrl)) {
                        viewPager.setCurrentItem(i, false);
                        // prePage follows the jump so the next user swipe is compared with this
                        // page, not with the one before the remote move.
                        prePage = i;
                        // 开始请求图片
                        pptFragmentList.get(i).startLoadImage();
                        setPageIndex((i + 1));
                        break;
                    }
                }
            }
        }

        addPageChangedListener(pageChangeListener);
    }

    /**
     * Sets the switch to the given state and posts a PPTShowingEntity carrying the same flag.
     */
    public void setSwitchStatus(boolean isShow) {
        switchButton.toggle(isShow, false);
        PPTShowingEntity showingEntity = new PPTShowingEntity();
        showingEntity.setShow(isShow);
        EventBus.getDefault().post(showingEntity);
    }

    /**
     * Only a successful result reaches showPPT; a failed request is ignored, so the deck already
     * shown stays in place.
     */
    private void isBindPPT() {
        getRequest(Params.getPPTListParams(message.getHash(), message.getUserhash()), Methods.METHOD_IS_BIND_PPT, PPTShowEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                if (result.isSucess()) {
                    PPTShowEntity showEntity = (PPTShowEntity) result;
                    showPPT(showEntity.getData());
                }
            }

            @Override
            public void onRequestFailed(String msg) {

            }
        });
    }

    public void refreshPPTShow() {
        isBindPPT();
    }

    /**
     * Cancels a pending send first so a delayed switch computed for the old deck does not fire
     * after the rebuild.
     */
    public void updatePPT(PPTShowEntity pptShow) {
        stopSendTimer();
        showPPT(pptShow.getData());
    }

    private void showPPT(PPTShowDataEntity show) {
        // prePage restarts at the deck's bound page, where showViewPager puts the pager, so the
        // first comparison is made from the slide shown.
        prePage = show != null ? show.getCurrent_bind_ppt_info_page_count() : 0;
        pptData = show;
        // Without a deck the label becomes "0/0", because pptData is now null, and switchPPT asks
        // for the deck list page.
        if (show != null) {
            tvPPTName.setText(show.getTitle());
            setPageIndex(pptData.getCurrent_bind_ppt_info_page_count() + 1);
            showViewPager();
        } else {
            setPageIndex(0);
            switchPPT();
        }
    }

    /**
     * Clamps index to the slide count and enlarges the part before the slash 1.5 times. Example:
     * index 3 of 10 gives "3/10" with "3" enlarged; index 12 of 10 gives "10/10". Without slides
     * the label is "0/0".
     */
    private void setPageIndex(int index) {
        if (pptData != null && pptData.getPptPicture() != null) {
            if (index > pptData.getPptPicture().size()) {
                index = pptData.getPptPicture().size();
            }
            String msg = index + "/" + pptData.getPptPicture().size();
            // 2.生成一个 SpannableString对象（Spannable实现了CharSequence接口）
            SpannableString msp = new SpannableString(msg);

            int i = msg.indexOf("/");   // 分隔符索引位置

            // 放大当前页码的文字
            msp.setSpan(new RelativeSizeSpan(1.5f), 0, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 6. 显示 TextView 控件
            tvPageIndex.setText(msp);
        } else {
            tvPageIndex.setText("0/0");
        }
    }

    private void showViewPager() {
        removePageChangedListener(pageChangeListener);
        pptFragmentList.clear();

        // Resets the pager to the first page before the adapter gets the new list.
        viewPager.setCurrentItem(0, false);
        if (pptData != null) {
            if (pptData.getPptPicture() != null) {
                // Each page receives its URL both in its arguments and through setImageUrl, plus
                // the full picture list.
                for (PPTShowItemEntity item : pptData.getPptPicture()) {
                    PPTFragment fragment = new PPTFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.getPicture());
                    fragment.setArguments(bundle);
                    fragment.setImageUrl(item.getPicture());
                    fragment.setImageList(pptData.getPptPicture());
                    pptFragmentList.add(fragment);
                }

                if (pptFragmentList.size() > 0) {
                    fragmentAdapter.updatePager(pptFragmentList, pptData.getPptPicture());
                    // The bound page count is used here as a zero-based index, while showPPT adds
                    // 1 for the label.
                    viewPager.setCurrentItem(pptData.getCurrent_bind_ppt_info_page_count(), false);
                    synchronizationImageUrl();
                    pptFragmentList.get(pptData.getCurrent_bind_ppt_info_page_count()).startLoadImage();
                    showTip();
                }
            }
        }

        addPageChangedListener(pageChangeListener);
    }

    /**
     * Posts a PPTTipType event carrying the screen_tip_2 image resource.
     */
    private void showTip() {
        PPTTipType type = new PPTTipType();
        type.setResId(R.mipmap.screen_tip_2);
        EventBus.getDefault().post(type);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_ppt:
                switchPPT();
                break;
        }
    }

    /**
     * Requests the deck list page through a SwitchPageEntity event; used by the switch button and
     * when no deck is bound.
     */
    private void switchPPT() {
        SwitchPageEntity switchPage = new SwitchPageEntity();
        switchPage.setIndex(PageEnum.PAGE_PPT_LIST);
        EventBus.getDefault().post(switchPage);
    }

    /**
     * The toggle stays usable only while the caller reports that a deck exists.
     */
    public void setHasPPT(boolean hasPPT) {
        switchButton.setEnabled(hasPPT);
    }
}
