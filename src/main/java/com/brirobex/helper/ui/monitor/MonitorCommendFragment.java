/*
 * Shows the live comment list for the activity passed in the "item" argument and lets the host
 * moderate it. The host can delete plain comments, allow or stop viewers speaking, switch comment
 * review and switch auto barrage. A change made here goes out as an HTTP request, a socket command
 * through MessageSend, or both. The same changes arriving over the socket or through EventBus only
 * update the switches, adapter and bottom bar. The canSay and openReView fields are shared state,
 * and each path that changes either one ends in setBottomStatus, which derives the bottom bar from
 * the pair.
 */
package com.brirobex.helper.ui.monitor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.comment.CommentAdapter;
import com.player.Logger;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.SocketCmd;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.comment.AutoBarrage;
import com.brirobex.helper.entity.comment.CommentDataEntity;
import com.brirobex.helper.entity.comment.CommentEntity;
import com.brirobex.helper.entity.comment.CommentFullEntity;
import com.brirobex.helper.entity.comment.CommentItemEntity;
import com.brirobex.helper.entity.comment.CommentReviewEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.CanSayEntity;
import com.brirobex.helper.entity.monitor.CommentCanSayEntity;
import com.brirobex.helper.entity.monitor.MonitorAssistantCountEntity;
import com.brirobex.helper.entity.monitor.SwitchPageEntity;
import com.brirobex.helper.entity.monitor.SwitchPageScrollEntity;
import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;
import com.brirobex.helper.entity.socket_in.SocketRecChatMsg;
import com.brirobex.helper.entity.socket_out.SocketAutoBarrage;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.iface.CommentDeleteClickedListener;
import com.brirobex.helper.iface.ListViewMotionEvent;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.socket.MessageListenerMgr;
import com.brirobex.helper.socket.MessageSend;
import com.brirobex.helper.socket.OnMessageReceivedListener;
import com.brirobex.helper.ui.base.BaseFragment;
import com.brirobex.helper.view.RoundImageView;
import com.brirobex.helper.view.swipelistview.SwipeMenu;
import com.brirobex.helper.view.swipelistview.SwipeMenuCreator;
import com.brirobex.helper.view.swipelistview.SwipeMenuItem;
import com.brirobex.helper.view.swipelistview.SwipeMenuListView;
import com.brirobex.helper.view.swipelistview.SwipeMenuListView2;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import toggle.togglelibrary.ToggleButton;

public class MonitorCommendFragment extends BaseFragment implements OnMessageReceivedListener , View.OnClickListener{
    private static final String TAG = "MonitorCommendFragment";
    /**
     * Comment list; setUpViews hands it the parent page's ViewPager and gives it the swipe delete
     * menu.
     */
    private SwipeMenuListView2 listView;
    /**
     * Created in setUpViews, so callbacks and events that reach the adapter depend on setUpViews
     * having run first.
     */
    private CommentAdapter adapter;
    /** 记录是否可以发言*/
    private boolean canSay = true;
    /**
     * Shows the party comment count as "(n)" when a MonitorAssistantCountEntity is posted.
     */
    private TextView commendNums;
    /**
     * Its state decides whether the review switch may be turned on.
     */
    private ToggleButton canSaySwitch;

    /**
     * doAutoBarrageSocket reads this switch's current state when building the socket command.
     */
    private ToggleButton autoBarrage;

    /**
     * The activity from the "item" argument; its hash and user hash are used by every request and
     * by the adapter's list.
     */
    private ActivityMessageDetailEntity item;

    /**
     * Holds the data block of the most recent successful comment list reply, possibly null.
     */
    private CommentDataEntity data;

    private ToggleButton reView;

    /**
     * Mirrors the adapter's review mode and is read by setBottomStatus; it is written only in
     * doReview and on the first CommentReviewEntity.
     */
    private boolean openReView = false;

    /**
     * Applies a locally made review change in a fixed order: adapter review mode, then bottom bar,
     * then the server request and, once it is accepted, the socket broadcast. Changes that arrive
     * over the socket skip this handler, so they are never sent back out.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // isOn comes from the Bundle built in the review switch listener.
            boolean isOn = msg.getData().getBoolean("isOn");
            doReview(isOn);
            setBottomStatus();
            sendSwitchSocket(isOn);
        }
    };

    /**
     * Gives every row the same one-item menu, a red delete button whose width comes from
     * commend_del_width.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            createMenu1(menu);
        }

        private void createMenu1(SwipeMenu menu) {
            SwipeMenuItem item1 = new SwipeMenuItem(getContext());
            item1.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B, 0x30)));
            // set item width
            item1.setWidth((int)getContext().getResources().getDimension(R.dimen.commend_del_width));
            // set item icon
            item1.setIcon(R.mipmap.ic_delete);
            // add to menu
            menu.addMenuItem(item1);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.comment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views and the adapter must exist before data is requested and before events arrive, so
        // EventBus registration comes last.
        super.onViewCreated(view, savedInstanceState);
        setUpViews();
        setUpData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Undoes the socket listener added in setUpViews and the EventBus registration from
        // onViewCreated, so no message or event reaches the destroyed views.
        super.onDestroyView();
        Logger.i(tag, "销毁Fragment");
        MessageListenerMgr.getInstance().removeMessageListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUpViews() {
        // The parent fragment must be a ControllerFirstPage, or this cast throws; its ViewPager is
        // passed to setNestedpParent.
        ControllerFirstPage parentFragment = (ControllerFirstPage)getParentFragment();
        listView = (SwipeMenuListView2) findViewById(R.id.list_view);
        listView.setNestedpParent(parentFragment.getParentViewPager());
        // The footer is added before setAdapter is called.
        addListFootView();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toControllerPage();
            }
        });
        listView.setAdapter(adapter = new CommentAdapter(getContext()));
        // Tapping tv_canSay reopens chat the same way as turning canSaySwitch on.
        findViewById(R.id.tv_canSay).setOnClickListener(this);
        commendNums = (TextView)findViewById(R.id.tv_commend_nums);
        canSaySwitch = (ToggleButton) findViewById(R.id.cansay);
        // A change made on the switch sends the say control over the socket and then updates local
        // state; incoming changes call doCanSay or doNoSay directly, without sending.
        canSaySwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    MessageSend.sendSayControl(true);
                    doCanSay();
                } else {
                    MessageSend.sendSayControl(false);
                    doNoSay();
                }
            }
        });

        autoBarrage = (ToggleButton)findViewById(R.id.barrage_toggle_button);
        // Each change made on the switch issues the HTTP request; if it fails, doError puts the
        // switch back.
        autoBarrage.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                doAutoBarrage(on);
            }
        });

        reView = (ToggleButton)findViewById(R.id.review);
        reView.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Review cannot be opened while chat is closed. The switch is turned back off
                // after 500 ms, a toast explains why, and nothing is sent.
                if (on && !canSaySwitch.isToggleOn()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reView.toggle(false, false);
                        }
                    }, 500);
                    doToastCenter("关闭聊天时无法开启审核");
                } else {
                    // The accepted change goes through handler 500 ms later instead of being
                    // applied at once.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isOn", on);
                    Message msg = new Message();
                    msg.setData(bundle);
                    handler.sendMessageDelayed(msg, 500);
                }
            }
        });

        // Checking shows the edit layout. Unchecking hides it, then shows it again after 1000 ms.
        // Either way a CommentFullEntity with the new state is posted for other subscribers.
        CheckBox checkBox = (CheckBox)findViewById(R.id.do_full);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.comment_edit_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.comment_edit_layout).setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.comment_edit_layout).setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                }
                CommentFullEntity fullEntity = new CommentFullEntity();
                fullEntity.setFull(isChecked);
                EventBus.getDefault().post(fullEntity);
            }
        });
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is not checked, because the menu built by creator holds a single item.
                deleteIfComment(position);
                return false;
            }
        });
        // The row's trash icon deletes as the swipe menu does.
        adapter.setOnDeleteClickedListener(new CommentDeleteClickedListener() {
            @Override
            public void onDeleteClickedListener(int position) {
                deleteIfComment(position);
            }
        });
        // Any touch on the list calls deleteTipTouched on the adapter.
        listView.setOnMotionEvent(new ListViewMotionEvent() {
            @Override
            public void onMotionEvent(MotionEvent event) {
                adapter.deleteTipTouched();
            }
        });
        // From here on newMessageReceived gets socket messages, until onDestroyView removes the
        // listener.
        MessageListenerMgr.getInstance().addMessageListener(this);
    }

    private void addListFootView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.commend_list_foot_view, null);
        listView.addFooterView(view);
    }

    /**
     * The HTTP request goes out with 1 for open and 0 for closed. The socket command follows once
     * the server has accepted it; a failure is shown and the switch and bar are set back.
     */
    private void sendSwitchSocket(final boolean isOpen) {
        // Example: turning review on sends 1 and, if the server accepts, CMD_OPEN_REVIEW.
        getRequest(Params.getReviewParams(item.getUserhash(), item.getHash(), isOpen ? 1 : 0),
                Methods.METHOD_REVIEW_SWITCH, BaseEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        // A reply that arrives but reports failure is handled exactly like a
                        // failed request.
                        if (!result.isSucess()) {
                            onRequestFailed(result.getErrMsg());
                        } else if (isOpen) {
                            MessageSend.sendSwitchCommentSocket(SocketCmd.CMD_OPEN_REVIEW);
                        } else {
                            MessageSend.sendSwitchCommentSocket(SocketCmd.CMD_CLOSE_REVIEW);
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        doToast(msg);
                        // The switch, adapter and bar are set to !isOpen, which is the state
                        // before the change.
                        reView.toggle(!isOpen, false);
                        doReview(!isOpen);
                        setBottomStatus();
                    }
                });
    }

    /**
     * Delete applies only to rows whose is_reward equals TYPE_COMMENT. Reward and red-packet rows
     * are refused with a toast.
     */
    private void deleteIfComment(int position) {
        final CommentItemEntity item = adapter.getItem(position);
        if (item.getIs_reward() == CommentAdapter.TYPE_COMMENT) {
            delete(position);
        } else {
            doToast("不允许删除打赏或抢红包记录");
        }
    }

    private void delete(final int position) {
        // The waiting dialog stays up while the request runs; both callbacks close it.
        showLoadingDialog(getString(R.string.common_waiting), true);
        final CommentItemEntity item = adapter.getItem(position);
        // Sends the activity hash from the field this.item plus the row's content and hash_key;
        // the local item is the row and shadows the field.
        getRequest(Params.deleteComment(this.item.getHash(), item.getContent(), item.getHash_key()),
                Methods.METHOD_DELETE_COMMENT, BaseEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        closeLoadingDialog();
                        if (result.isSucess()) {
                            // The row leaves the adapter only after the server confirms; otherwise
                            // its error message is shown.
                            adapter.deleteComment(position);
                        } else {
                            doToast(result.getErrMsg());
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        closeLoadingDialog();
                        doToast(msg);
                    }
                });
    }

    private void toControllerPage() {
        // Posts a page switch to PAGE_STATU, which the close button uses to leave this page.
        SwitchPageEntity page = new SwitchPageEntity();
        page.setIndex(PageEnum.PAGE_STATU);
        EventBus.getDefault().post(page);
    }

    @Override
    public void setUpData() {
        // Needs a Parcelable "item" argument; the value 1 goes to both getCommendParams and
        // CommentRequest.
        item = getArguments().getParcelable("item");
        getRequest(Params.getCommendParams(item.getHash(), 1), Methods.METHOD_PARTY_COMMENT_LIST, CommentEntity.class
        ,new CommentRequest(1));
        RoundImageView headIcon = (RoundImageView)findViewById(R.id.head_icon_temp);
        // The head photo is loaded only when the activity carries user info.
        if(item.getUserInfo() != null){
            loadImage(headIcon, item.getUserInfo().getHead_photo(), R.mipmap.main_top_info);
        }
    }

    /**
     * Fills the adapter from a comment list reply. A failed request shows a toast, and a reply
     * reporting failure changes nothing.
     */
    class CommentRequest implements RequestCallback {
        private int type;

        public CommentRequest (int type){
            this.type = type;
        }

        @Override
        public void onRequestFailed(String msg) {
            doToast(msg);
        }

        @Override
        public void onRequestSuccesses(BaseEntity result, String jsonData) {
            if (result.isSucess()) {
                CommentEntity entity = (CommentEntity)result;
                data = entity.getData();
                // A missing data block still calls updateList, passing null along with the user
                // hash and activity hash.
                if (data == null) {
                    adapter.updateList(null, item.getUserhash(), item.getHash());
                } else {
                    adapter.updateList(data.getData(), item.getUserhash(), item.getHash());
                }
            }
        }
    }

    @Override
    public void newMessageReceived(String message, SocketInBaseEntity base) {
        // Chat and reward messages become new rows. Say, review and auto barrage commands only
        // update this fragment's switches and bars and send nothing back.
        if(base != null && base.isSucess() && (SocketCmd.CMD_CHANNEL_MSG.equals(base.getCmd())
                || SocketCmd.CMD_REWARD.equals(base.getCmd()))){
            Logger.i(tag, "处理之中");
            // The raw message is parsed again as SocketRecChatMsg and copied field by field;
            // is_reward is copied so deleteIfComment can tell comments from reward rows.
            SocketRecChatMsg chat = new Gson().fromJson(message, SocketRecChatMsg.class);
            CommentItemEntity item = new CommentItemEntity();
            item.setTime(chat.getTime());
            item.setContent(chat.getContent());
            item.setHead_photo(chat.getHeadPhoto());
            item.setMsg_id(chat.getMsgId());
            item.setName(chat.getFrom_client_name());
            item.setUserhash(chat.getUserhash());

            item.setFrom_client_id(chat.getFrom_client_id());
            item.setFrom_client_name(chat.getFrom_client_name());
            item.setHash_key(chat.getHash_key());
            item.setPass_review(chat.getPass_review());
            item.setIs_reward(chat.getIs_reward());

            showComment(item);
        } else if (SocketCmd.CMD_NO_SAY.equals(base.getCmd())) {
            doNoSay();
        } else if (SocketCmd.CMD_CAN_SAY.equals(base.getCmd())) {
            doCanSay();
        } else if(SocketCmd.CMD_OPEN_REVIEW.equals(base.getCmd())) {
            reView.toggle(true, false);
            doReview(true);
            setBottomStatus();
        } else if(SocketCmd.CMD_CLOSE_REVIEW.equals(base.getCmd())) {
            reView.toggle(false, false);
            doReview(false);
            setBottomStatus();
        } else if (SocketCmd.CMD_AUTO_BARRAGE.equals(base.getCmd()) && autoBarrage != null) {
            // The socket form reads getAuto_barrage, while the EventBus form in pageEventState
            // reads isAutoBarrage.
            AutoBarrage _autoBarrage = new Gson().fromJson(message, AutoBarrage.class);
            if (_autoBarrage.getAuto_barrage()) {
                autoBarrage.setToggleOn();
            } else {
                autoBarrage.setToggleOff();
            }
        }
    }

    /**
     * Adapter mode and flag change together, so setBottomStatus sees the same review state as the
     * list.
     */
    private void doReview(boolean isReview) {
        adapter.setStartReview(isReview);
        openReView = isReview;
    }

    private void showComment(CommentItemEntity item){
        if(adapter != null){
            // setDataAutoScroll(false) is called before each row is added.
            listView.setDataAutoScroll(false);
            adapter.addComment(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_canSay:
                MessageSend.sendSayControl(true);
                doCanSay();
                break;
            default:
                break;
        }
    }

    /**
     * Serves both changes made on the switch and incoming commands: it records and posts the
     * state, updates the bar and sets the switch without calling MessageSend.
     */
    private void doNoSay() {
        sendCanSayPost(false);
        canSaySwitch.toggle(false, false);
    }

    private void doCanSay() {
        sendCanSayPost(true);
        canSaySwitch.toggle(true, false);
    }

    /**
     * If canSay is false, the say bar is visible and the review bar is hidden whatever openReView
     * is. If canSay is true, the say bar is hidden and the review bar shows only when openReView
     * is true. Example: canSay true and openReView true shows only ll_review.
     */
    private void setBottomStatus() {
        if (canSay) {
            findViewById(R.id.ll_view_cansay).setVisibility(View.GONE);
            /** 如果开启了审核*/
            if (openReView) {
                findViewById(R.id.ll_review).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_review).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.ll_view_cansay).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_review).setVisibility(View.GONE);
        }
    }

    /**
     * These flags let only the first CanSayEntity and the first CommentReviewEntity set the
     * initial state; later ones of each type are ignored, and onDestroyView does not reset them.
     */
    private boolean hasInitStatus = false;
    private boolean hasInitSwitchStatus = false;

    private void sendCanSayPost(boolean cansay) {
        // canSay is updated before the event is posted and before setBottomStatus reads it.
        canSay = cansay;
        CommentCanSayEntity canSayEntity = new CommentCanSayEntity();
        canSayEntity.setCanSay(cansay);
        EventBus.getDefault().post(canSayEntity);
        setBottomStatus();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void pageEventState(Object object) {
        if (object instanceof CanSayEntity) {
            if(!hasInitStatus) {
                hasInitStatus = true;
                CanSayEntity entity = (CanSayEntity) object;
                if (entity.isCanSay()) {
                    doCanSay();
                } else {
                    doNoSay();
                }
            }
        } else if(object instanceof CommentReviewEntity) {
            if (!hasInitSwitchStatus) {
                hasInitSwitchStatus = true;
                CommentReviewEntity reviewEntity = (CommentReviewEntity)object;
                reView.toggle(reviewEntity.isReViewOpen(), false);
                // Sets the adapter and openReView directly, with the same effect as doReview.
                adapter.setStartReview(openReView = reviewEntity.isReViewOpen());
                setBottomStatus();
            }
        } else if (object instanceof SwitchPageScrollEntity) {
            SwitchPageScrollEntity entity = (SwitchPageScrollEntity) object;
        } else if (object instanceof MonitorAssistantCountEntity) {
            MonitorAssistantCountEntity data = (MonitorAssistantCountEntity)object;
            // Example: a count of 12 is shown as "(12)".
            commendNums.setText("("+String.valueOf(data.getParty_comment_nums())+")");
        } else if (object instanceof AutoBarrage && autoBarrage != null) {
            AutoBarrage _autoBarrage = (AutoBarrage)object;
            if (_autoBarrage.isAutoBarrage()) {
                autoBarrage.setToggleOn();
            } else {
                autoBarrage.setToggleOff();
            }
        }
    }

    /**
     * On maps to 1 and off to 0, so turning auto barrage on sends 1. On success the socket command
     * carries the switch's current state rather than isOn.
     */
    private void doAutoBarrage(final boolean isOn) {
        showLoadingDialog(getString(R.string.common_waiting), true);
        getRequest(Params.getAutoBarrageParams(item.getHash(), !isOn ? 0 : 1), Methods.METHOD_AUTO_BARRAGE,
                BaseEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestFailed(String msg) {
                        closeLoadingDialog();
                        doError(isOn, msg);
                    }

                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        closeLoadingDialog();
                        if (!result.isSucess()) {
                            doError(isOn, result.getErrMsg());
                        } else {
                            doAutoBarrageSocket();
                        }
                    }
                });
    }

    private void doAutoBarrageSocket(){
        SocketAutoBarrage socketAutoBarrage = new SocketAutoBarrage();
        // The command is addressed to all clients under the fixed name shown.
        socketAutoBarrage.setTo_client_id("all");
        socketAutoBarrage.setTo_client_name("所有人");
        socketAutoBarrage.setAuto_barrage_state(autoBarrage.isToggleOn() ? 1 : 0);
        socketAutoBarrage.setCmd(SocketCmd.CMD_AUTO_BARRAGE);
        MessageSend.sendOutEntity(socketAutoBarrage);
    }

    /**
     * After showing the message, the switch is set opposite to the requested state, which puts it
     * back where it was.
     */
    private void doError(boolean isOn, String message) {
        doToast(message);
        if (isOn) {
            autoBarrage.setToggleOff();
        } else {
            autoBarrage.setToggleOn();
        }
    }
}
