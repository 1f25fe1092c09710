/*
 * Runs the monitoring screen for one live activity. It plays the activity's preview stream, stacks
 * several page fragments in one container and sends typed comments over the socket. State pushes
 * and page events arrive through EventBus on the main thread, and eventState routes them. setState
 * compares each update with preMonitorState to decide whether to restart the player, pause it or
 * cover it with a poster. Player callbacks and a 5-second timer retry playback when preparation
 * stalls. The socket service is bound in onCreate, logged into after a connection succeeds, and
 * logged out and unbound in onDestroy.
 */
package com.brirobex.helper.ui.monitor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.application.HelperApplication;
import com.player.Logger;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.comment.CommentCanScroll;
import com.brirobex.helper.entity.comment.CommentFullEntity;
import com.brirobex.helper.entity.comment.ScrollEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.ClosePPTShow;
import com.brirobex.helper.entity.monitor.MoneyDisplay;
import com.brirobex.helper.entity.monitor.MonitorStateDataEntity;
import com.brirobex.helper.entity.monitor.PPTPhotoShow;
import com.brirobex.helper.entity.monitor.SwitchEquipmentEntity;
import com.brirobex.helper.entity.monitor.SwitchPageEntity;
import com.brirobex.helper.entity.monitor.SwitchPageScrollEntity;
import com.brirobex.helper.entity.monitor.ViewTouchedEntity;
import com.brirobex.helper.entity.monitor.WebSocketLogin;
import com.brirobex.helper.entity.ppt.PPTRefreshEntity;
import com.brirobex.helper.entity.ppt.PPTTipType;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.enums.NetWork;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.iface.NetWorkChangedListener;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.manager.NetWorkChangedListenerMgr;
import com.brirobex.helper.socket.MessageSend;
import com.brirobex.helper.socket.OnSocketConnectedListener;
import com.brirobex.helper.ui.ballot.ControllerBallotFragment;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.check_speed.ActivityCheckSpeed;
import com.brirobex.helper.ui.main.ActivityDetail;
import com.brirobex.helper.ui.mark.ControllerMarkManager;
import com.brirobex.helper.ui.prize.ControllerPrizeManager;
import com.brirobex.helper.ui.redpacket.ControllerRedPacketFragment;
import com.brirobex.helper.ui.reward.ControllerRewardFragment;
import com.brirobex.helper.ui.user.ActivityHelpList;
import com.brirobex.helper.view.RoundImageView;
import com.player.OnPlayerEventListener;
import com.player.VideoPlayerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityMonitorController extends BaseFragmentActivity implements
		NetWorkChangedListener, OnSocketConnectedListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction.
	 */
	private static ActivityMonitorController controller;
	private static final String TAG = "ActivityMonitorControll";
	private final String TAG_MONITOR = "TAG_MONITOR";
	private final String TAG_COMMEND = "TAG_COMMEND";
	private final String TAG_FIRSTPAGE = "TAG_FIRSTPAGE";
	private final String TAG_SECONDPAGE = "TAG_SECONDPAGE";
	private final String TAG_REDPACKET = "TAG_REDPACKET";
	private final String TAG_BALLOT = "TAG_BALLOT";
	private final String TAG_REWARD = "TAG_REWARD";
	private final String TAG_MARK = "TAG_MARK";
	private final String TAG_PRIZE = "TAG_PRIZE";
	/**
	 * True after PREPARED or CACHE_OVER and false after stop, error or buffering events; setState
	 * restarts the player only while this is false.
	 */
	private boolean isPlaying = false;
	/**
	 * Guards doSocketLogin so one login goes out per connection; logout and a failed connection
	 * clear it.
	 */
	private boolean isSocketLogin = false;
	/**
	 * While true, the back key closes the PPT photo instead of leaving the screen.
	 */
	private boolean isPPTPhotoShowing = false;

	private ActivityMessageDetailEntity message;

	private ControllerFirstPage firstPage;
	private ControllerSecondPage secondPage;
	private ControllerBallotFragment ballotFragment;
	private ControllerRedPacketFragment redPacketFragment;
	private ControllerRewardFragment rewardFragment;
	private ControllerMarkManager markFragment;
	private ControllerPrizeManager prizeManager;
	private TextView btnMonitorStatus;

	private TextView stateDes;
	private PopupWindow popupWindow;
	private TextView mainTip;
	private VideoPlayerView player;
	private View poster;
	private RoundImageView headIcon;
	private EditText contentEdit;

	/**
	 * Last state accepted by setState. It is null until the first update and again after a
	 * successful equipment switch, so the next update counts as a change.
	 */
	private MonitorStateDataEntity preMonitorState;
	private View netStatusView;
	/**
	 * Set when the network drops, so a reconnect hides the banner once.
	 */
	private boolean isNetworkDialogShow = false;
	private FrameLayout playerController;

	public static ActivityMonitorController getInstance() {
		return controller;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = this;
		setContentView(R.layout.activity_monitor_controller);
		// Registration lets eventState receive posted events; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Once the socket connects, socketConnectedSuccesses logs in through doSocketLogin.
		HelperApplication.getInstance().bindSocketService();
	}

	@Override
	public void setUpViews() {
		initTitle("", true);
		// Most methods below read from this entity. getExtras is dereferenced directly, so the
		// intent must carry extras.
		message = getIntent().getExtras().getParcelable("activity");
		player = (VideoPlayerView) findViewById(R.id.player);
		poster = findViewById(R.id.fl_state_view);
		stateDes = (TextView) findViewById(R.id.tv_state_des);
		headIcon = (RoundImageView) findViewById(R.id.head_icon);
		contentEdit = (EditText) findViewById(R.id.content_edit);
		contentEdit.setOnKeyListener(onKey);
		btnMonitorStatus = (TextView) findViewById(R.id.btn_monitor_status);
		mainTip = (TextView) findViewById(R.id.main_tip);
		playerController = (FrameLayout) findViewById(R.id.top_view);
		findViewById(R.id.icon_more).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMorePop();
			}
		});
		findViewById(R.id.tv_send).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendComment(null);
			}
		});
		netStatusView = findViewById(R.id.ll_net_status);
		netStatusView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.toWifiSetting(ActivityMonitorController.this);
			}
		});
		// The spinner stays hidden until the player reports buffering or reStart shows it.
		closeLoadingView();

		// Fragments are added before showTips runs, because showTips checks the current fragment
		// tag; with the first page current, screen_tip_1 can appear.
		initFragment();

		// Records this activity in ShareConfigs; setState later updates its stored state.
		saveMonitorData();
		NetWorkChangedListenerMgr.getInstance().addNetWorkChangedListener(this);
		showTips(R.mipmap.screen_tip_1);

		// Posts ViewTouchedEntity on every touch and returns false, so the player still gets the
		// touch.
		player.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				EventBus.getDefault().post(new ViewTouchedEntity());

				return false;
			}
		});
		// Only sets up the player; playback starts through _doResume and reStart.
		player.initPlayer(message.getRtmp_preview_url());
	}
	
	@Override
	public void setUpData() {
		// initData installs the player listener before its own call to _doResume.
		initData();
		if (message != null && message.getUserInfo() != null)
			loadImage(headIcon, message.getUserInfo().getHead_photo(),
					R.mipmap.main_top_info);
	}

	@Override
	protected boolean onBackClicked() {
		// showExitDialog returns true only when the last state is finished. Otherwise it opens a
		// confirm dialog and returns false.
		return showExitDialog();
	}

	@Override
	protected void onRightPressed(View view) {
		super.onRightPressed(view);
		toDetail();
	}

	private void toDetail() {
		Intent intent = new Intent(ActivityMonitorController.this,
				ActivityDetail.class);
		intent.putExtra("item", message);
		startActivity(intent);
	}

	private void showMorePop() {
		// Built lazily. The dismiss listener nulls the field, so each opening after a dismissal
		// inflates a new view.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			View view = LayoutInflater.from(this).inflate(
					R.layout.more_pop_window, null);
			popupWindow.setWidth((int) getResources().getDimension(
					R.dimen.pop_window_item_w));
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setContentView(view);
		}

		View icon = findViewById(R.id.icon_more);
		int[] location = new int[2];
		icon.getLocationInWindow(location);
		int paddingRight = (int) getResources().getDimension(
				R.dimen.pop_window_padding_right);
		// The x offset puts the popup's right edge paddingRight from the screen's right edge; the
		// y offset is just below the icon. For example, a 1080 screen, a 300 popup and 20 padding
		// give x = 760.
		popupWindow.showAtLocation(icon, Gravity.NO_GRAVITY,
				HelperApplication.getInstance().getScreenWidth()
						- popupWindow.getWidth() - paddingRight,
				location[1] + icon.getHeight());

		// Each item's listener is set again on every show. Each one dismisses the popup first and
		// then navigates.
		popupWindow.getContentView().findViewById(R.id.pop_detail)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						toDetail();
					}
				});

		popupWindow.getContentView().findViewById(R.id.pop_share)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						toShare();
					}
				});

		popupWindow.getContentView().findViewById(R.id.pop_check_speed)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						toCheckSpeed();
					}
				});

		popupWindow.getContentView().findViewById(R.id.pop_to_help)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						toHelp();
					}
				});

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});
		// The scale grows from 0 to 1 around a pivot at 80% of the width on the top edge, so the
		// menu opens from near the icon; it runs for 150 ms and slows down as it ends.
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.8f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(150);
		popupWindow.getContentView().startAnimation(animation);
		popupWindow.setAnimationStyle(-1);
	}

	private void toCheckSpeed() {
		// Speed check needs the bitrate from a received state; before any state arrives, the tap
		// does nothing.
		if (preMonitorState != null) {
			Intent intent = new Intent(ActivityMonitorController.this,
					ActivityCheckSpeed.class);
			intent.putExtra("bitrate", preMonitorState.getVideo_data_rate());
			intent.putExtra("isGuide", false);
			startActivity(intent);
		}
	}

	private void toHelp() {
		startActivity(ActivityHelpList.class);
	}

	private void toShare() {
		Intent intent = new Intent(this, ActivityShare.class);
		intent.putExtra("message", message);
		startActivity(intent);
	}

	/**
	 * Empty text does nothing. Otherwise, with network, it sends the comment to "all" with the
	 * activity hash, the user hash and the head photo, then clears the field. Without network it
	 * only toasts and keeps the text. The keyboard is hidden in both non-empty cases.
	 */
	public void sendComment(View v) {
		String strContent = contentEdit.getText().toString();
		if (!Tools.isEmpty(strContent)) {
			if (Tools.checkNetworkEnable(this)) {
				MessageSend.sendComment(message.getHash(), strContent, "all",
						message.getUserhash(), message.getUserInfo()
								.getHead_photo());
				contentEdit.setText(null);
			} else
				doToast("网络异常,请检查网络是否连接");
			Tools.hideKeyBoard(this, contentEdit);
		}
	}

	private void saveMonitorData() {
		ShareConfigs.addMonitorActivity(this, message);
	}

	/**
	 * Sends on Enter key-up and consumes that event; every other key passes through.
	 */
	OnKeyListener onKey = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_UP)) {
				sendComment(null);
				return true;
			}
			return false;
		}
	};

	/**
	 * True between onPause and onResume, and after a network drop. eventState skips setState while
	 * this is true, and netWorkChanged resumes only when it is false.
	 */
	private boolean isPause = false;

	@Override
	protected void onResume() {
		super.onResume();
		_doResume();
	}

	/**
	 * Lets the first _doResume show the "type_3" poster, while later resumes hide the poster and
	 * restart directly.
	 */
	private boolean isFirstResume = true;

	private void _doResume() {
		isPause = false;
		// With no preview URL nothing is restarted, but isFirstResume is still cleared below.
		if (message != null && !Tools.isEmpty(message.getRtmp_preview_url())) {
			if (!isFirstResume)
				reStart(message.getRtmp_preview_url(), true);
			else
				reStart(message.getRtmp_preview_url(), false);
		}
		isFirstResume = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		_doPause();
	}

	private void _doPause() {
		isPause = true;
		// Uses the same URL guard as _doResume, so a player that was never started is not paused.
		if (message != null && !Tools.isEmpty(message.getRtmp_preview_url()))
			player.doPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the static instance first so getInstance stops returning a destroyed activity.
		controller = null;
		EventBus.getDefault().unregister(this);
		if (message != null && !Tools.isEmpty(message.getRtmp_preview_url()))
			player.doDestroy();
		// Besides logging out, this unbinds the socket service bound in onCreate.
		doSocketLogout();
		NetWorkChangedListenerMgr.getInstance().removeNetWorkChangedListener(
				this);
		// Cancels a pending prepare timeout, so its task cannot call _doResume after destruction.
		stopWaitingPrepared();
		super.onDestroy();
	}

	/**
	 * Every fragment receives message under "item" and goes into the same container. After one
	 * commit the first page is shown and the comment bar hidden. The bar appears only when page 1
	 * reports PAGE_SCROLLING.
	 */
	private void initFragment() {
		firstPage = new ControllerFirstPage();
		Bundle bundle = new Bundle();
		bundle.putParcelable("item", message);
		firstPage.setArguments(bundle);
		addFragment(R.id.drag_content_view, firstPage, TAG_FIRSTPAGE);

		secondPage = new ControllerSecondPage();
		Bundle bundle1 = new Bundle();
		bundle1.putParcelable("item", message);
		secondPage.setArguments(bundle1);
		addFragment(R.id.drag_content_view, secondPage, TAG_SECONDPAGE);

		ballotFragment = new ControllerBallotFragment();
		Bundle bundleBallot = new Bundle();
		bundleBallot.putParcelable("item", message);
		ballotFragment.setArguments(bundleBallot);
		addFragment(R.id.drag_content_view, ballotFragment, TAG_BALLOT);

		redPacketFragment = new ControllerRedPacketFragment();
		Bundle bundleRedPacket = new Bundle();
		bundleRedPacket.putParcelable("item", message);
		redPacketFragment.setArguments(bundleRedPacket);
		addFragment(R.id.drag_content_view, redPacketFragment, TAG_REDPACKET);
		rewardFragment = new ControllerRewardFragment();
		Bundle bundleReward = new Bundle();
		bundleReward.putParcelable("item", message);
		rewardFragment.setArguments(bundleReward);
		addFragment(R.id.drag_content_view, rewardFragment, TAG_REWARD);
		markFragment = new ControllerMarkManager();
		Bundle bundleMark = new Bundle();
		bundleMark.putParcelable("item", message);
		markFragment.setArguments(bundleMark);
		addFragment(R.id.drag_content_view, markFragment, TAG_MARK);
		prizeManager = new ControllerPrizeManager();
		Bundle bundlePrize = new Bundle();
		bundlePrize.putParcelable("item", message);
		prizeManager.setArguments(bundlePrize);
		addFragment(R.id.drag_content_view, prizeManager, TAG_PRIZE);
		// One commit applies all seven adds before the first page is selected.
		commit();
		setCurrentFragmentByTag(TAG_FIRSTPAGE, false);
		findViewById(R.id.bottom_commend_view).setVisibility(View.GONE);
	}

	/**
	 * Player event codes fall into groups. Some stop playback and close the spinner, and two of
	 * those also arm the prepare timeout. CACHE_START shows the spinner. PREPARED hides the poster
	 * and cancels the timeout.
	 */
	private void initData() {
		initTitle(message.getTitle(), true);
		player.setOnPlayerEventListener(new OnPlayerEventListener() {

			@Override
			public void onPlayerEventListener(int type, Intent data) {
				Logger.i(TAG, "onPlayerEventListener = " + type);
				// Each of these four codes marks playback as stopped and closes the spinner.
				if (VideoPlayerView.PLAYER_STATUS_COMPLETE == type
						|| VideoPlayerView.PLAYER_STATUS_ERROR == type
						|| VideoPlayerView.PLAYER_STATUS_STOP == type
						|| VideoPlayerView.PLAYER_STATUS_NOTHING == type) {
					isPlaying = false;
					closeLoadingView();

					// Only ERROR and COMPLETE arm the timeout; STOP, NOTHING and PAUSE_BY_SYSTEM
					// leave playback stopped.
					if (VideoPlayerView.PLAYER_STATUS_ERROR == type
							|| VideoPlayerView.PLAYER_STATUS_COMPLETE == type)
						startWaitingPrepared();
				} else if (type == VideoPlayerView.PLAYER_STATUS_CACHE_START) {
					isPlaying = false;
					showLoadingView();
				} else if (type == VideoPlayerView.PLAYER_STATUS_CACHE_OVER) {
					isPlaying = true;
					closeLoadingView();
				} else if (type == VideoPlayerView.PLAYER_STATUS_PREPARED) {
					showPoster(View.GONE, "");
					isPlaying = true;
					closeLoadingView();
					stopWaitingPrepared();
				} else if (type == VideoPlayerView.PLAYER_STATUS_PREPARING) {
					// Arms the 5 s timeout; if PREPARED does not arrive before it fires, the task
					// may call _doResume.
					startWaitingPrepared();
				} else if (type == VideoPlayerView.PLAYER_STATUS_PAUSE_BY_SYSTEM) {
					isPlaying = false;
					closeLoadingView();
				}
			}

			@Override
			public void onPositionChangedListener(int duration, int currentPosition) {
				// A position update means frames are flowing, so any buffering spinner is closed.
				closeLoadingView();
			}
		});
		// Starts playback now that the listener is in place.
		_doResume();
	}

	/**
	 * Null means no prepare wait is pending; at most one is pending at a time.
	 */
	private Timer waitingPreparedTimer = null;

	private void startWaitingPrepared() {
		// A repeated PREPARING or ERROR does not reset the 5 s clock while a wait is pending. The
		// field is not cleared when the task fires, so no new wait is armed until
		// stopWaitingPrepared runs.
		if (waitingPreparedTimer == null) {
			Logger.i(TAG, "onPlayerEventListener start waiting prepared");
			waitingPreparedTimer = new Timer();
			waitingPreparedTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Runs on the timer thread. It retries only when the last state shows joined
					// equipment and a state other than finished, and it hands _doResume to the UI
					// thread.
					if (preMonitorState != null
							&& preMonitorState.isEquipment_join_state()
							&& preMonitorState.getState() != ActivityType.TYPE_FINISH
									.getValue())
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Logger.i(TAG,
										"onPlayerEventListener waiting prepared time out");
								_doResume();
							}
						});
				}
			}, 5000);
		}
	}

	private void stopWaitingPrepared() {
		if (waitingPreparedTimer != null) {
			Logger.i(TAG,
					"onPlayerEventListener waiting prepared successes");
			waitingPreparedTimer.cancel();
			waitingPreparedTimer = null;
		}
	}

	private void showLoadingView() {
		View loading = findViewById(R.id.loading);
		if (null != loading)
			loading.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing when the view is absent or already hidden; it is public, so other classes can
	 * call it.
	 */
	public void closeLoadingView() {
		View loading = findViewById(R.id.loading);
		if (null != loading) {
			if (loading.getVisibility() == View.VISIBLE) {
				loading.setVisibility(View.GONE);
			}
		}
	}

	private void showPoster(int visible, String des) {
		Logger.i(TAG, "showPoster = " + des + " " + visible);
		// A visible poster covers the player, so the spinner is closed with it.
		if (visible == View.VISIBLE)
			closeLoadingView();
		poster.setVisibility(visible);
		stateDes.setText(des);
	}

	private boolean isFirstGet = true;

	/**
	 * Receives every event posted on the default bus on the main thread and dispatches by type.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventState(Object object) {
		if (object instanceof MonitorStateDataEntity) {

			// While paused, player and poster changes are skipped, but the money tip below is
			// still refreshed.
			if (!isPause)
				setState((MonitorStateDataEntity) object);

			hasMoney((MonitorStateDataEntity) object);
		} else if (object instanceof SwitchEquipmentEntity) {
			SwitchEquipmentEntity entity = (SwitchEquipmentEntity) object;
			doSwitch(entity.getCode());
		} else if (object instanceof SwitchPageScrollEntity) {
			SwitchPageScrollEntity entity = (SwitchPageScrollEntity) object;
			// The comment bar shows only while page index 1 reports scrolling; any other page or
			// state hides it.
			if (entity.getPageIndex() == 1 && entity.getState() == SwitchPageScrollEntity.PAGE_SCROLLING) {
				findViewById(R.id.bottom_commend_view).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.bottom_commend_view).setVisibility(View.GONE);
			}
		} else if (object instanceof SwitchPageEntity) {
			SwitchPageEntity entity = (SwitchPageEntity) object;
			if (entity.getIndex() == PageEnum.PAGE_PPT) {
				// The PPT page is asked to refresh before it is brought to the front.
				EventBus.getDefault().post(new PPTRefreshEntity());
				setCurrentFragmentByTag(TAG_SECONDPAGE, true);
			} else if (entity.getIndex() == PageEnum.PAGE_STATU) {
				setCurrentFragmentByTag(TAG_FIRSTPAGE, true);
			} else if (entity.getIndex() == PageEnum.PAGE_BALLOT) {
				setCurrentFragmentByTag(TAG_BALLOT, true);
			} else if (entity.getIndex() == PageEnum.PAGE_RED_PAGE) {
				setCurrentFragmentByTag(TAG_REDPACKET, true);
			} else if (entity.getIndex() == PageEnum.PAGE_REWARD_LIST) {
				setCurrentFragmentByTag(TAG_REWARD, true);
			} else if (entity.getIndex() == PageEnum.PAGE_MARK) {
				setCurrentFragmentByTag(TAG_MARK, true);
			} else if (entity.getIndex() == PageEnum.PAGE_PRIZE) {
				setCurrentFragmentByTag(TAG_PRIZE, true);
			}
		} else if (object instanceof PPTTipType) {
			PPTTipType entity = (PPTTipType) object;
			showTips(entity.getResId());
		} else if (object instanceof CommentFullEntity) {
			CommentFullEntity entity = (CommentFullEntity) object;
			doFullOrNot(entity.isFull());
		} else if (object instanceof ScrollEntity) {
		} else if (object instanceof PPTPhotoShow) {
			PPTPhotoShow photoShow = (PPTPhotoShow) object;
			isPPTPhotoShowing = photoShow.isShowing();
		} else if (object instanceof WebSocketLogin) {
			WebSocketLogin login = (WebSocketLogin) object;
			// Logs in without logging out first.
			if (login.isLogin())
				doSocketLogin(false);
		}
	}

	/**
	 * One instance is reused and reposted on every full or not-full change.
	 */
	private CommentCanScroll commentCanScroll = new CommentCanScroll();

	private void doFullOrNot(boolean isFull) {
		// Full mode stops comment scrolling and hides the empty top view; otherwise both are
		// restored.
		if (isFull) {
			commentCanScroll.setCanScroll(false);
			findViewById(R.id.empty_top_view).setVisibility(View.GONE);
		} else {
			commentCanScroll.setCanScroll(true);
			findViewById(R.id.empty_top_view).setVisibility(View.VISIBLE);
		}
		EventBus.getDefault().post(commentCanScroll);
	}

	private void hasMoney(MonitorStateDataEntity monitorStateData) {
		// Charge pattern 3 takes its tip from the bchd info; every other pattern uses
		// money_display_msg. A missing or empty text hides the tip.
		if (monitorStateData.getCharge_pattern() == 3) {
			if (monitorStateData.getBchdInfo() != null
					&& !Tools.isEmpty(monitorStateData.getBchdInfo()
							.getTipsInfo())) {
				mainTip.setText(monitorStateData.getBchdInfo().getTipsInfo());
				mainTip.setVisibility(View.VISIBLE);
			} else {
				mainTip.setVisibility(View.GONE);
			}
		} else {
			MoneyDisplay moneyDisplay = monitorStateData.getMoney_display_msg();
			if (moneyDisplay != null && !Tools.isEmpty(moneyDisplay.getMsg())) {
				mainTip.setVisibility(View.VISIBLE);
				mainTip.setText(moneyDisplay.getMsg());
			} else {
				mainTip.setVisibility(View.GONE);
			}
		}

	}

	private void doSwitch(String code) {
		String hash = message.getHash();
		showLoadingDialog(getString(R.string.common_waiting), false);
		// Binds equipment by code for this activity's hash. On success, clearing preMonitorState
		// makes setState treat the next update as a change and apply it fully.
		getRequest(Params.getBindEquipmentParams(hash, code),
				Methods.METHOD_BIND_EQUIPMENT, BaseEntity.class,
				new RequestCallback() {

					@Override
					public void onRequestSuccesses(BaseEntity result,
							String jsonData) {
						closeLoadingDialog();
						if (result.isSucess())
							preMonitorState = null;
						else
							doToast(result.getErrMsg());
					}

					@Override
					public void onRequestFailed(String msg) {
						closeLoadingDialog();
						doToast(msg);
					}
				});
	}

	private void setState(MonitorStateDataEntity monitorStateData) {
		if (monitorStateData != null) {
			// The stored state is updated on every call before any comparison.
			ShareConfigs.updateMonitorActivity(this,
					monitorStateData.getHash(), monitorStateData.getState());
			btnMonitorStatus.setVisibility(View.VISIBLE);
			// Only pause, advance and living change the label; other states keep the previous
			// text.
			if (monitorStateData.getState() == ActivityType.TYPE_PAUSE
					.getValue()) {
				btnMonitorStatus.setText("暂停");
				btnMonitorStatus.setBackgroundResource(R.drawable.btn_dark_shape_2);
			} else if (monitorStateData.getState() == ActivityType.TYPE_ADVANCE
					.getValue()) {
				btnMonitorStatus.setText("调试");
				btnMonitorStatus.setBackgroundResource(R.drawable.btn_blue_shape_2);
			} else if (monitorStateData.getState() == ActivityType.TYPE_LIVING
					.getValue()) {
				btnMonitorStatus.setText("直播中");
				btnMonitorStatus.setBackgroundResource(R.drawable.btn_red_shape);
			}
		}
		// The first update is only stored and used to set the poster; it triggers no restart or
		// pause.
		if (isFirstGet) {
			isFirstGet = false;
			preMonitorState = monitorStateData;
			setEquipmentStatus(monitorStateData);
		} else if (Tools.checkNetworkEnable(this)) {
			// Later updates act only with network and only when the state or the join flag differs
			// from the last accepted state.
			if (preMonitorState == null
					|| preMonitorState.getState() != monitorStateData
							.getState()
					|| preMonitorState.isEquipment_join_state() != monitorStateData
							.isEquipment_join_state()) {
				// Finished: show the finish poster, pause, and switch the first page after 2 s.
				if (monitorStateData.getState() == ActivityType.TYPE_FINISH
						.getValue()) {
					showPoster(View.VISIBLE, getString(R.string.monitor_type_4));
					player.doPause();
					toFinishPage();
				} else if (monitorStateData.isEquipment_join_state()) {
					// True when equipment just joined, because the new flag is true and the old
					// one false. For example, old joined=false and new joined=true give !true ==
					// false, so isPlaying is reset and playback restarts even if it was marked
					// playing.
					if (preMonitorState != null
							&& !monitorStateData.isEquipment_join_state() == preMonitorState
									.isEquipment_join_state())
						isPlaying = false;
					if (!isPlaying) {
						// The url argument is only written to the log inside reStart.
						reStart(monitorStateData.getMonitor_rtmp_play(), false);
						Logger.i(tag, "播放器开始重播");
					}
				} else {
					showPoster(View.VISIBLE, getString(R.string.monitor_type_1));
					player.doPause();
				}
				// Updated only here; unchanged updates keep the old reference.
				preMonitorState = monitorStateData;
			} else {
				setEquipmentStatus(monitorStateData);
			}
		} else {
			// Without network the poster still follows the join flag, but preMonitorState is kept,
			// so the change is acted on once the network returns.
			setEquipmentStatus(monitorStateData);
		}
	}

	private void setEquipmentStatus(MonitorStateDataEntity monitorStateData) {
		Logger.i(TAG, "setEquipmentStatus = ");
		// Joined equipment hides the poster; otherwise the poster shows the "type_1" text.
		if (monitorStateData.isEquipment_join_state())
			showPoster(View.GONE,
					monitorStateData.isEquipment_join_state() ? null
							: getString(R.string.monitor_type_1));
		else
			showPoster(View.VISIBLE, getString(R.string.monitor_type_1));
	}

	/**
	 * Shows the spinner, sets the poster, pauses a running player and then starts playback again.
	 */
	private void reStart(String url, boolean hidePoster) {
		showLoadingView();
		if (hidePoster) {
			showPoster(View.GONE, "");
		} else
			showPoster(View.VISIBLE, getString(R.string.monitor_type_3));
		if (player.isPlaying())
			player.doPause();
		player.doStartPlay();
		Logger.i(tag, "PlayUrl = " + url);
	}

	private void toFinishPage() {
		// The 2000 ms delay lets the finish poster show before the first page moves to its finish
		// view.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				firstPage.toFinishPage();
			}
		}, 2000);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open PPT photo is closed first, and the key then goes no further.
			if (isPPTPhotoShowing) {
				EventBus.getDefault().post(new ClosePPTShow());
				return false;
			}
			if (getCurrentFragmentTag().equals(TAG_COMMEND)) {
				findViewById(R.id.bottom_commend_view)
						.setVisibility(View.GONE);
				setCurrentFragmentByTag(TAG_MONITOR, true);
				return false;
			} else {
				// When the exit dialog opens, false is returned without calling super, so the key
				// goes no further.
				if (!showExitDialog())
					return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean showExitDialog() {
		// A finished activity exits without asking. Otherwise the dialog's OK calls finish and
		// cancel does nothing.
		if (preMonitorState != null
				&& preMonitorState.getState() == ActivityType.TYPE_FINISH
						.getValue()) {
			return true;
		} else {
			SimpleDialog.showSimpleDialog(this, "直播尚未结束，确定退出?",
					"退出后仍然可以重新进入监控", "退出", "取消", new DialogOkCallback() {

						@Override
						public void okClicked() {
							finish();
						}

						@Override
						public void cancelClicked() {

						}
					});
			return false;
		}
	}

	@Override
	public void netWorkChanged(int status) {
		// On disconnect: spinner on, poster hidden, player paused (which also sets isPause) and
		// banner shown.
		if (status == NetWork.STATU_UNCONNECTED) {
			showLoadingView();
			showPoster(View.GONE, "");
			_doPause();
			showNetDialog();
		} else {
			// On reconnect the banner is hidden once, and playback resumes only when isPause is
			// false.
			if (isNetworkDialogShow) {
				isNetworkDialogShow = false;
				closeNetDialog();
			}
			if (!isPause) {
				_doResume();
			}
		}
	}

	private void showNetDialog() {
		isNetworkDialogShow = true;
		netStatusView.setVisibility(View.VISIBLE);
	}

	private void closeNetDialog() {
		netStatusView.setVisibility(View.GONE);
	}

	private void showTips(final int resId) {
		// A tip shows only on its own page: tip 2 on the second page and tip 1 on the first.
		if ((getCurrentFragmentTag() == TAG_SECONDPAGE
				&& resId == R.mipmap.screen_tip_2)
				|| (getCurrentFragmentTag() == TAG_FIRSTPAGE
				&& resId == R.mipmap.screen_tip_1)) {
			final ImageView imageView = (ImageView) findViewById(R.id.iv_tip);
			// A value of -1 means this tip has not been shown yet. It is then marked shown, so
			// each tip appears once, and the first touch-down removes it.
			if (ShareConfigs.getIsTipShow(resId) == -1) {
				imageView.setImageResource(resId);
				imageView.setVisibility(View.VISIBLE);
				imageView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							imageView.setImageDrawable(null);
							imageView.setVisibility(View.GONE);
							return true;
						}
						return false;
					}
				});
				ShareConfigs.saveTipShow(resId);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void socketConnectedSuccesses() {
		// A new connection logs out any earlier session before the login.
		doSocketLogin(true);
	}

	@Override
	public void socketConnectedFailed() {
		// Clearing the flag lets the next successful connection log in again.
		isSocketLogin = false;
	}

	/**
	 * The flag is set after the logout, which clears it, so repeated connect or login events send
	 * one login. The login is delayed 1000 ms. With no user info nothing is sent, but the flag
	 * stays set.
	 */
	private void doSocketLogin(boolean needLoginOut) {
		if (!isSocketLogin) {
			if (needLoginOut)
				doSocketLogout();
			isSocketLogin = true;
			if (message == null || message.getUserInfo() == null)
				return;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MessageSend.livingLoginSocket(message.getUserhash(),
							"", message.getUserInfo().getNickname(), message
									.getHash());
				}
			}, 1000);
		}
	}

	private void doSocketLogout() {
		// The flag is cleared even when no logout message can be sent, and the socket service is
		// unbound in every case.
		isSocketLogin = false;
		if (message != null && message.getUserInfo() != null)
			MessageSend.logoutSocket(message.getUserInfo().getUserhash(), "",
					message.getUserInfo().getNickname(), message.getHash());
		HelperApplication.getInstance().unBindSocketService();
	}
}
