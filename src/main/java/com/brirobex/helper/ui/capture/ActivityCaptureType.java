/*
 * Shows one live activity taken from the "activity" extra (poster, start time, HTML info, state
 * badge, encoder or mobile label) and routes its two action buttons. toRecord asks the party-state
 * request whether equipment has joined, then asks the user to confirm a push. On confirmation it
 * re-fetches the activity, checks the network type and opens the push controller, whose RESULT_OK
 * closes this screen. toMonitor checks the device state and branches to the guide, the no-stream
 * page, the no-equipment page, or a detail fetch that ends in the monitor dialog. EventBus
 * registration exists only while the network guide opened from that dialog is in front.
 */
package com.brirobex.helper.ui.capture;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.player.Logger;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDataEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageEntity;
import com.brirobex.helper.entity.monitor.MonitorStateDataEntity;
import com.brirobex.helper.entity.monitor.MonitorStateEntity;
import com.brirobex.helper.entity.monitor.ToMonitor;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.enums.EquipmentState;
import com.brirobex.helper.enums.ErrorCode;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.manager.NetWorkChangedListenerMgr;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.check_speed.ActivityCheckSpeed;
import com.brirobex.helper.ui.guide.GuideNetType;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.brirobex.helper.ui.monitor.ActivityMonitorNoStream;
import com.brirobex.helper.ui.monitor.ActivityNoEquipment;
import com.brirobex.helper.ui.push_stream.PushStreamController;
import com.brirobex.helper.ui.user.ActivityConfigGuild;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 直播预览
 */
public class ActivityCaptureType extends BaseFragmentActivity {

	/**
	 * Set from the intent in setUpViews and replaced by each successful detail fetch, so the push
	 * and monitor screens receive the latest copy.
	 */
	private ActivityMessageDetailEntity item;

	private ImageView ivPoster;
	private TextView tvTime, tvTitle;
	private WebView tvDetail;

	private static final String TAG = "ActivityCaptureType";

	/**
	 * Type codes for getActivityDetail: TO_MONITOR adds a loading dialog and the monitor-specific
	 * finished message, TO_PUSH_CONTROLLER leads to checkNetWork, and any other value leads to
	 * _doMonitor.
	 */
	private final int TO_MONITOR = 1;
	private final int TO_PUSH_CONTROLLER = 2;
	private final int TO_CHECK_IS_LIVING = 3;
	/**
	 * Request code _doStartPush opens the push controller with; onActivityResult closes this screen
	 * on its RESULT_OK.
	 */
	private final int RESULT_CONTROLLER = 100;

	private TextView btnType, tvType;

	/**
	 * True only from the guide link click until the first of onResume, eventState or onDestroy
	 * clears it, so unregister runs once per register.
	 */
	private boolean hasRegistEvent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_type);
	}

	@Override
	protected void onResume() {
		// When this screen is back in front, the subscription opened for the guide ends, so
		// ToMonitor only reaches eventState while the guide is showing; on the first resume the
		// flag is false.
		if (hasRegistEvent) {
			hasRegistEvent = false;
			EventBus.getDefault().unregister(this);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Destroyed while the guide is in front, it is still registered.
		if (hasRegistEvent) {
			hasRegistEvent = false;
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public void setUpViews() {
		// The "activity" extra must be present, because setUpData and every request read item.
		item = (ActivityMessageDetailEntity) getIntent().getExtras().getParcelable(
				"activity");
		initTitle(item.getTitle(), true);

		ivPoster = (ImageView) findViewById(R.id.iv_poster);

		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTitle = (TextView) findViewById(R.id.tv_activity_title);

		tvDetail = (WebView) findViewById(R.id.tv_detail);

		btnType = (TextView) findViewById(R.id.btn_type);

		tvType = (TextView) findViewById(R.id.tv_type);
	}

	@Override
	public void setUpData() {
		loadImage(ivPoster, item.getPoster());
		// A missing begin time is normalised to an empty string before it is parsed for display.
		if (Tools.isEmpty(item.getBegintime())) {
			item.setBegintime("");
		}

		tvTime.setText(Html.fromHtml("<font color='#acacac'>开始时间:   </font><font color='#acacac'>"
				+ Tools.formatTime(Tools.getTimeByStr(item.getBegintime()), "yyyy-MM-dd HH:mm")
				+ "</font>"));
		tvTitle.setText(item.getTitle());

		initWebView(tvDetail).setSupportZoom(false);
		Logger.i(TAG, item.getInfo());
		// The info is wrapped by makeStandardH5 and loaded with no base URL; when it is empty the
		// data is still loaded but the view is hidden.
		String msg = Tools.makeStandardH5(item.getInfo());
		tvDetail.loadDataWithBaseURL(null, msg, "text/html", "UTF-8", null);

		if (Tools.isEmpty(item.getInfo())) {
			tvDetail.setVisibility(View.GONE);
		}

		// Pause gets a dark badge, advance keeps the default background, living gets a red one,
		// and any other state hides the badge.
		if (item.getState() == ActivityType.TYPE_PAUSE.getValue()) {
			btnType.setText("暂停");
			btnType.setBackgroundResource(R.drawable.btn_dark_shape_2);
		} else if (item.getState() == ActivityType.TYPE_ADVANCE.getValue()) {
			btnType.setText("调试");
		} else if (item.getState() == ActivityType.TYPE_LIVING.getValue()) {
			btnType.setText("直播中");
			btnType.setBackgroundResource(R.drawable.btn_red_shape);
		} else {
			btnType.setVisibility(View.GONE);
		}

		Drawable drawable = null;
		// PLAT_TYPE_ENCODER shows the encoder icon and label; every other plat type counts as mobile.
		if (item.getPlat_type() == PLAT_TYPE_ENCODER) {
			drawable = getResources().getDrawable(R.mipmap.icon_type_code);
			tvType.setText("编码器直播");
		} else {
			drawable = getResources().getDrawable(R.mipmap.icon_type_mobile);
			tvType.setText("手机直播");
		}

		// setCompoundDrawables draws nothing without bounds, so the icon is given its intrinsic
		// size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tvType.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the push controller closes this screen; any other request or
		// result is ignored.
		if (resultCode == RESULT_OK && requestCode == RESULT_CONTROLLER) {
			finish();
		}
	}

	public void showStreamUrl(View view) {
		if (item != null) {
			// The URL is read when the dialog is built, and the copy button copies that same
			// value.
			final String url = item.getRtmp_preview_url();
			SimpleDialog.showSimpleDialog(this,
					String.format("推流地址: %s", url),
					getString(R.string.stream_url_copy),
					getString(R.string.stream_url_close),
					new DialogOkCallback() {

						@Override
						public void okClicked() {
							Tools.doCopy(ActivityCaptureType.this, url);
							doToast(getString(R.string.stream_url_copy_successes));
						}

						@Override
						public void cancelClicked() {
						}
					});
		} else {
			doToast(getString(R.string.stream_url_getting));
		}
	}

	public void toMonitor(View view) {
		checkDeviceIsOnline();
	}

	public void toRecord(View view) {
		checkLiving();
	}

	/**
	 * 检测设备是否已经在直播
	 */
	private void checkLiving() {
		checkIsStreaming();
	}

	/**
	 * When equipment has already joined, only a notice is shown; otherwise confirming re-fetches
	 * the activity on the push path before anything starts.
	 */
	private void doStartPush(boolean isPushing) {
		String msg = getString(R.string.push_start);
		if (isPushing) {
			msg = getString(R.string.push_living);
			SimpleDialog.showOkDialog(this, msg, getString(R.string.button_ok), null);
		} else {
			SimpleDialog.showSimpleDialog(this, msg,
					getString(R.string.button_ok), getString(R.string.cancel),
					new DialogOkCallback() {

						@Override
						public void okClicked() {
							getActivityDetail(TO_PUSH_CONTROLLER);
						}

						@Override
						public void cancelClicked() {
						}
					});
		}
	}

	private void _doStartPush() {
		Intent intent = new Intent(ActivityCaptureType.this, PushStreamController.class);
		intent.putExtra("message", item);
		// The result comes back to onActivityResult under RESULT_CONTROLLER.
		startActivityForResult(intent, RESULT_CONTROLLER);
	}

	private void checkNetWork() {
		// 4: no connection, 2: GPRS, 3: 3G/4G, 1: WiFi
		int type = NetWorkChangedListenerMgr.getInstance().getNetworkConnectType(this);
		// No connection and GPRS stop with a notice, 3G/4G needs a confirmation, and WiFi starts
		// at once; any other value does nothing.
		if (type == 4) {
			SimpleDialog.showOkDialog(this, getString(R.string.net_unconnect), null);
		} else if (type == 2) {
			SimpleDialog.showOkDialog(this, getString(R.string.net_gprs), null);
		} else if (type == 3) {
			SimpleDialog.showSimpleDialog(this, getString(R.string.net_3g_4g),
					new DialogOkCallback() {
						@Override
						public void okClicked() {
							_doStartPush();
						}

						@Override
						public void cancelClicked() {
						}
					});
		} else if (type == 1) {
			_doStartPush();
		}
	}

	/**
	 * 获取活动详情
	 */
	public void getActivityDetail(final int type) {
		// The push path shows no loading dialog here, but closeLoadingDialog still runs on every
		// outcome.
		if (type == TO_MONITOR) {
			showLoadingDialog(getString(R.string.common_waiting), false);
		}

		getRequest(Params.getCheckActivityParams(item.getHash()),
				Methods.METHOD_CHECK_ACTIVITY, ActivityMessageEntity.class, new RequestCallback() {

					@Override
					public void onRequestSuccesses(BaseEntity result, String jsonData) {
						if (result.isSucess()) {
							ActivityMessageEntity message = (ActivityMessageEntity) result;
							ActivityMessageDataEntity data = message.getData();
							// A non-null data block replaces item; with none, the delete dialog
							// uses the hash of the copy held before.
							if (data != null) {
								item = data.getActivity();
								// A finished activity only gets a message, chosen by type, and
								// neither path opens another screen.
								if (item.getState() == ActivityType.TYPE_FINISH.getValue()) {
									if (type == TO_MONITOR) {
										SimpleDialog.showOkDialog(
												ActivityCaptureType.this,
												getString(R.string.monitor_activity_finish),
												null);
									} else {
										SimpleDialog.showOkDialog(
												ActivityCaptureType.this,
												getString(R.string.monitor_push_finish),
												null);
									}
								} else {
									if (type == TO_PUSH_CONTROLLER) {
										checkNetWork();
									} else {
										_doMonitor();
									}
								}
							} else {
								showDeleteDialog(item.getHash());
							}

						} else {
							// ERROR_1042007 shows the monitor-limit message, ERROR_1040005 and
							// ERROR_1040013 lead to the delete dialog, and any other code shows
							// the server message.
							if (result.getRetCode() == ErrorCode.ERROR_1042007.getValue()) {
								SimpleDialog.showOkDialog(ActivityCaptureType.this,
										getString(R.string.monitor_limit),
										null);
							} else if (result.getRetCode() == ErrorCode.ERROR_1040005.getValue()
									|| result.getRetCode() == ErrorCode.ERROR_1040013.getValue()) {
								showDeleteDialog(item.getHash());
							} else {
								doToast(result.getErrMsg());
							}
						}
						closeLoadingDialog();
					}

					@Override
					public void onRequestFailed(String msg) {
						closeLoadingDialog();
						doToast(msg);
					}
				});
	}

	private void _doMonitor() {
		final Dialog dialog = new Dialog(ActivityCaptureType.this, R.style.Dialog_Style);
		dialog.setContentView(R.layout.start_monitor_dialog_2);

		// Not cancelable, so the dialog closes only through its close button, the guide link or
		// OK.
		dialog.setCancelable(false);

		TextView toGuide = (TextView) dialog.findViewById(R.id.btn_to_guide);
		Button ok = (Button) dialog.findViewById(R.id.btn_ok);

		dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		toGuide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registering before the guide starts lets a ToMonitor posted from it reach
				// eventState; the flag tells onResume and onDestroy to undo it.
				EventBus.getDefault().register(ActivityCaptureType.this);
				hasRegistEvent = true;
				ActivityCaptureType.this.startActivity(GuideNetType.class);
				dialog.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toMonitor();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void toMonitor() {
		Intent intent = new Intent(ActivityCaptureType.this, ActivityMonitorController.class);
		intent.putExtra("activity", item);
		startActivity(intent);
		// Marks RESULT_OK for whoever started this screen, but this screen stays open.
		this.setResult(RESULT_OK);
	}

	private void checkIsStreaming() {
		showLoadingDialog(getString(R.string.common_waiting), false);
		getState();
	}

	private void getState() {
		// This is the same state request that checkDeviceIsOnline sends; here only the equipment
		// join flag is used.
		getRequest(Params.getMonitorStateParams(item.getHash(), "0"),
				Methods.METHOD_PARTY_STATE, MonitorStateEntity.class, new RequestCallback() {

					@Override
					public void onRequestSuccesses(BaseEntity result, String jsonData) {
						closeLoadingDialog();
						if (result.isSucess()) {
							MonitorStateEntity entity = (MonitorStateEntity) result;
							MonitorStateDataEntity state = entity.getData();
							if (state.isEquipment_join_state()) {
								doStartPush(true);
							} else {
								doStartPush(false);
							}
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

	/**
	 * 监控之前检测设备是否在线
	 */
	private void checkDeviceIsOnline() {
		showLoadingDialog(getString(R.string.common_waiting), false);
		getRequest(Params.getMonitorStateParams(item.getHash(), "0"),
				Methods.METHOD_PARTY_STATE, MonitorStateEntity.class, new RequestCallback() {

					@Override
					public void onRequestSuccesses(BaseEntity result, String jsonData) {
						// Responses that arrive after the screen begins finishing are dropped, so
						// no dialog or toast is shown on a closing window.
						if (!isFinishing()) {
							closeLoadingDialog();
							if (result.isSucess()) {
								MonitorStateEntity stateEntity = (MonitorStateEntity) result;
								MonitorStateDataEntity data = stateEntity.getData();
								checkIsOnline(data);
							} else {
								doToast(result.getErrMsg());
							}
						}
					}

					@Override
					public void onRequestFailed(String msg) {
						if (!isFinishing()) {
							closeLoadingDialog();
							doToast(msg);
						}
					}
				});
	}

	/**
	 * A finished activity goes on to the detail check, one whose stream arrives to the guide or the
	 * monitor; without a stream, the re-check page opens when an encoder is bound, else the binding
	 * page.
	 */
	private void checkIsOnline(MonitorStateDataEntity data) {
		if (data.getState() == ActivityType.TYPE_FINISH.getValue()) {
			getActivityDetail(TO_MONITOR);
		} else if (data.isEquipment_join_state()) {
			toGuide();
		} else {
			boolean bound = data.getEquipment_bind_state() == EquipmentState.STATE_BIND.getValue();
			Intent intent = new Intent(this, bound ? ActivityMonitorNoStream.class : ActivityNoEquipment.class);
			intent.putExtra("activity", item);
			startActivity(intent);
		}
	}

	private void toGuide() {
		// When the tip flag is set, the user is offered the config guide for this hash; otherwise
		// the flow goes straight to the detail fetch for monitoring.
		if (ShareConfigs.getNextTipFlag(this)) {
			SimpleDialog.showSimpleDialog(ActivityCaptureType.this,
					getString(R.string.monitor_start),
					getString(R.string.button_ok),
					getString(R.string.cancel), new DialogOkCallback() {

						@Override
						public void okClicked() {
							Intent intent = new Intent(ActivityCaptureType.this,
									ActivityConfigGuild.class);
							intent.putExtra("hash", item.getHash());
							startActivity(intent);
						}

						@Override
						public void cancelClicked() {
						}
					});
		} else {
			getActivityDetail(TO_MONITOR);
		}
	}

	private void toCheckSpeed(int bitrate) {
		// Opens the speed check for this activity with isGuide set and the given bitrate.
		Intent intent = new Intent(this, ActivityCheckSpeed.class);
		intent.putExtra("hash", item.getHash());
		intent.putExtra("isGuide", true);
		intent.putExtra("bitrate", bitrate);
		startActivity(intent);
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventState(Object object) {
		if (object instanceof ToMonitor) {
			hasRegistEvent = false;
			EventBus.getDefault().unregister(this);
			toMonitor();
		}
	}
}
