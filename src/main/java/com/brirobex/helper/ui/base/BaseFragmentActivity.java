/*
 * Base activity for screens that host switchable fragments and share common helpers. Each
 * setContentView override calls init, which opens a fragment transaction and then runs the
 * subclass's setUpViews and setUpData hooks in that order. Subclasses register fragments with
 * addFragment and commit, then switch between them with setCurrentFragmentByTag, which shows one
 * and hides the rest. One lazily created loading dialog is shared by all the show, status and
 * close helpers. getActivityDetail stores a fetched activity record in a field and hands off
 * through the toIntent handler, and checkUpdate compares the installed version code with the
 * server's.
 */
package com.brirobex.helper.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.application.HelperApplication;
import com.player.Logger;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.LoadingDialog;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDataEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageEntity;
import com.brirobex.helper.entity.rsa.RSADataEntity;
import com.brirobex.helper.entity.rsa.RSAEntity;
import com.brirobex.helper.entity.user.UpdateEntity;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.enums.ErrorCode;
import com.brirobex.helper.http.HttpRequest;
import com.brirobex.helper.http.ImageLoader;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.iface.ImageLoaderCallback;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.manager.MyToast;
import com.brirobex.helper.ui.capture.ActivityCaptureType;
import com.brirobex.helper.ui.monitor.ActivityMonitorController;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply setUpViews and setUpData; both run inside every setContentView call, after the
 * fragment manager and a fresh transaction are ready.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    public final String EVENT_RECONNECT = "reconnect";
    public final String EVENT_WEAKNET = "weaknet";
    public final String EVENT_CONNECTED = "connected";

    /**
     * Activity record last fetched by getActivityDetail; the toIntent handler reads it, so it must
     * be assigned before a message is sent there.
     */
    private ActivityMessageDetailEntity activity;

    public int PLAT_TYPE_ENCODER = 0;
    public int TYPE_1 = 1;

    /**
     * Built from the runtime class, so a subclass named Foo logs under a tag like "class
     * com.brirobex.helper.ui.Foo" rather than this base class.
     */
    private final String TAG = this.getClass().toString();
    private FragmentManager fragmentMgr;
    private FragmentTransaction fragmentTrans;
    /**
     * Fragments added through addFragment, keyed by tag; a repeated tag replaces the map entry,
     * but the earlier fragment has still been queued into the transaction.
     */
    private Map<String, BaseFragment> tabMap = new HashMap<>();
    /**
     * Null until setCurrentFragmentByTag is first called with a non-empty tag.
     */
    private String currentTag;
    /**
     * Created once by showLoadingDialog and reused afterwards; dismissing it keeps the instance
     * for the next show.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds only the container of the most recent addFragment call.
     */
    private int containerId;
    protected String tag = this.toString();

    public abstract void setUpViews();

    public abstract void setUpData();

    public final String FINISH_BROADCAST = "FINISH_BROADCAST";

    /**
     * For each message it closes the monitor controller if one exists, opens the capture-type
     * screen carrying the stored activity record, sets RESULT_OK, saves the record's hash and
     * state, refreshes views, and finishes this screen only when the bundle's "finishpage" flag is
     * true.
     */
    Handler toIntent = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getInstance may return null when no controller exists, so finish is only called on a
            // live instance.
            if (ActivityMonitorController.getInstance() != null) {
                ActivityMonitorController.getInstance().finish();
            }
            Intent intent = new Intent(BaseFragmentActivity.this, ActivityCaptureType.class);
            intent.putExtra("activity", activity);
            startActivity(intent);
            BaseFragmentActivity.this.setResult(RESULT_OK);
            ShareConfigs.updateMonitorActivity(BaseFragmentActivity.this, activity.getHash(), activity.getState());
            updateViews();
            // A message sent without the flag reads false from getBoolean, so this screen stays
            // open in that case.
            Bundle bundle = msg.getData();
            if (bundle.getBoolean("finishpage")) {
                BaseFragmentActivity.this.finish();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every overload calls init only after the layout is set, so the hooks can find views; calling
     * setContentView again opens a new transaction and reruns both hooks.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        init();
    }

    /**
     * Resolves the string resource and delegates to the text variant.
     */
    public void initTitle(int resId, boolean withback) {
        initTitle(getString(resId), withback);
    }

    /**
     * Each title-bar view is optional and skipped when the layout lacks it; the back button
     * finishes only when onBackClicked returns true, and the right-hand text is always hidden
     * here.
     */
    public void initTitle(String text, boolean withback) {
        View view = findViewById(R.id.iv_back);
        titleViewVisible(true);
        if (view != null) {
            if (withback) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onBackClicked()) {
                            finish();
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the back button's space, so the title's
                // position does not shift.
                view.setVisibility(View.INVISIBLE);
            }
        }
        TextView title = (TextView) findViewById(R.id.tv_title);
        if (title != null) {
            title.setText(text);
        }

        View right = findViewById(R.id.tv_right);
        if (right != null) {
            right
                    .setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs initTitle first, which hides tv_right, then shows it again with the text; unlike
     * initTitle, tv_right must exist in the layout, as it is used without a null check.
     */
    public void initTitleWithRightText(String titleRes, String rightRes,
                                       boolean withback) {
        initTitle(titleRes, withback);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(rightRes);
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRightPressed(v);
            }
        });
    }

    public void initTitleWithRightText(int titleRes, int rightRes,
                                       boolean withback) {
        initTitleWithRightText(getString(titleRes), getString(rightRes),
                withback);

    }

    /**
     * Receives clicks on the right-hand text set up by initTitleWithRightText; does nothing by
     * default.
     */
    protected void onRightPressed(View view) {

    }

    /**
     * Returning false lets a subclass handle the back button itself without the activity
     * finishing.
     */
    protected boolean onBackClicked() {
        return true;
    }

    /**
     * Hiding uses GONE, so the title gives up its layout space.
     */
    public void titleViewVisible(boolean visible) {
        View view = findViewById(R.id.tv_title);
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * addFragment writes into fragmentTrans, so the transaction is opened before the subclass
     * hooks run.
     */
    private void init() {
        initFragment();
        setUpViews();
        setUpData();
    }

    /**
     * Resume and pause are both reported to the analytics agent, which pairs them to track the
     * time spent on each screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The value is both logged and sent as the analytics event id.
     */
    public void sendUMengEvent(String value) {
        Logger.i(TAG, "事件处理 = " + value);
        MobclickAgent.onEvent(this, value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Both flags are set together or cleared together; the fullscreen flag goes through the
     * attributes, and the no-limits flag through addFlags or clearFlags.
     */
    public void doFullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Only queues an add and a hide into the pending transaction; nothing appears until commit
     * runs and setCurrentFragmentByTag shows one fragment. It must run after init has opened the
     * transaction.
     */
    public void addFragment(int containerId, BaseFragment fragment, String tag) {
        this.containerId = containerId;
        fragmentTrans.add(containerId, fragment, tag);
        tabMap.put(tag, fragment);
        fragmentTrans.hide(fragment);
    }

    /**
     * Commits whichever transaction fragmentTrans holds; a support FragmentTransaction can be
     * committed only once, so this belongs after the addFragment calls and before the first
     * setCurrentFragmentByTag.
     */
    public void commit() {
        fragmentTrans.commit();
    }

    /**
     * An empty tag does nothing. Otherwise it opens a new transaction, hides every other
     * registered fragment and shows the chosen one. With tabs "a", "b" and "c", passing "b" hides
     * "a" and "c" and shows "b". The tag must have been registered through addFragment.
     */
    public void setCurrentFragmentByTag(String tag, boolean withAnim) {
        if (!Tools.isEmpty(tag)) {
            currentTag = tag;
            fragmentTrans = fragmentMgr.beginTransaction();
            Set<String> keys = tabMap.keySet();
            for (String key : keys) {
                if (!key.equals(tag)) {
                    fragmentTrans.hide(tabMap.get(key));
                }
            }
            // commitAllowingStateLoss lets a switch that happens after the state has been saved go
            // through instead of throwing.
            fragmentTrans.show(tabMap.get(tag)).commitAllowingStateLoss();
            if (withAnim) {
                tabMap.get(tag).startAnimation();
            }
        }
    }

    /**
     * Returns 0 for a null view. Otherwise it returns the status bar height on every API level,
     * but only sizes and shows the view on KitKat and above. The view is given LinearLayout
     * params, so it should sit in a LinearLayout.
     */
    public int setCustomStatuBarHeight(View view) {
        int statusBarHeight = 0;
        if(view != null) {
            statusBarHeight = Tools.getStatusBarHeight(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        return statusBarHeight;
    }

    /**
     * The visible flag is honoured only on KitKat and above; on older versions the view is always
     * GONE.
     */
    public void setCustomStatuBarVisible(View view, boolean visible) {
        if(view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (visible)
                    view.setVisibility(View.VISIBLE);
                else
                    view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public String getCurrentFragmentTag() {
        return currentTag;
    }

    /**
     * Each call replaces fragmentTrans with a new, uncommitted transaction from the support
     * manager.
     */
    private void initFragment() {
        fragmentMgr = getSupportFragmentManager();
        fragmentTrans = fragmentMgr.beginTransaction();
    }

    public void onSearchClicked(View v) {

    }

    public void setTitleText(String titleRes) {

        TextView title = (TextView) findViewById(R.id.tv_title);
        if (title != null) {
            title.setText(titleRes);
        }
    }

    public void setTitleText(int titleRes) {
        setTitleText(getString(titleRes));
    }

    /**
     * Clears the title bar's background; the layout must contain title_view, as it is used without
     * a null check.
     */
    public void setTitleBackgroundTranslate() {
        findViewById(R.id.title_view).setBackgroundDrawable(null);
    }

    /**
     * Shows the message through MyToast with a duration of 2000.
     */
    public void doToast(String msg) {
        MyToast.showToast(this, msg, 2000);
    }

    public void doToast(int resId) {
        doToast(getString(resId));
    }

    /**
     * Both request helpers pass this activity as context to the HttpRequest singleton;
     * responseType decides which entity class the callback receives as result.
     */
    public void postRequest(Map<String, String> params, String method, Type responseType,
                             RequestCallback callback) {
        HttpRequest.getInstance().postRequest(this, params, method, responseType, callback);
    }

    public void getRequest(Map<String, String> params, String method, Type responseType,
                               RequestCallback callback) {
        HttpRequest.getInstance().getRequest(this, params, method, responseType, callback);
    }

    /**
     * Always cancelable. Any RuntimeException, such as one from showing a dialog for a finishing
     * activity, is swallowed so callers never fail here.
     */
    public void showLoadingDialog(String msg) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCancelable(true);
            }
            // The status is reset to loading on each call, so a dialog left in a success or failed
            // state reads as loading again.
            loadingDialog.setStatus(LoadingDialog.STATUS_LOADING, msg, null);
            loadingDialog.setCancelAble(true);
            loadingDialog.setLoadingMessage(msg);
            loadingDialog.show();
        } catch (RuntimeException e) {
        }
    }

    /**
     * Same as the one-argument version, except the caller chooses whether the dialog can be
     * cancelled.
     */
    public void showLoadingDialog(String msg, boolean cancel) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCancelable(true);
            }
            loadingDialog.setStatus(LoadingDialog.STATUS_LOADING, msg, null);
            loadingDialog.setCancelAble(cancel);
            loadingDialog.setLoadingMessage(msg);
            loadingDialog.show();
        } catch (RuntimeException e) {
        }
    }

    /**
     * If no dialog exists yet, it creates and shows one first, then switches it to success with
     * the dismiss listener; an existing but dismissed dialog is not shown again here.
     */
    public void showLoadingSucessDialog(String msg, boolean canCancel,
                                           DialogInterface.OnDismissListener dimissListener) {
        try {
            if (loadingDialog == null) {
                showLoadingDialog(msg, canCancel);
            }
            loadingDialog.setStatus(LoadingDialog.STATUS_SUCCESS, msg, dimissListener);

        } catch (RuntimeException e) {
        }
    }

    /**
     * Mirrors the success variant but sets the failed state.
     */
    public void showLoadingFailedDialog(String msg, boolean canCancel,
                                           DialogInterface.OnDismissListener dimissListener) {
        try {
            if (loadingDialog == null) {
                showLoadingDialog(msg, canCancel);
            }
            loadingDialog.setStatus(LoadingDialog.STATUS_FAILED, msg, dimissListener);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Returns false only when no dialog has been created yet; it returns true even if the dialog
     * is not currently showing.
     */
    public boolean setLoadingMessage(String msg) {
        boolean success = false;
        if (loadingDialog != null) {
            loadingDialog.setLoadingMessage(msg);
            success = true;
        }
        return success;
    }

    public boolean isDialogShowing() {
        boolean isShowing = false;
        if (loadingDialog != null) {
            isShowing = loadingDialog.isShowing();
        }
        return isShowing;
    }

    /**
     * Dismisses without clearing the field, so later show calls reuse the same dialog.
     */
    public void closeLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                Logger.i(TAG, TAG + " closeLoadingDialog");
            }
        } catch (RuntimeException e) {
        }
    }
    
    /**
     * All three image loaders skip the load once the activity is finishing.
     */
    public void loadImage(ImageView imageView, String url) {
        if (!this.isFinishing()) {
            ImageLoader.loadWith(this, imageView, url);
        }
    }

    public void loadImage(String url, ImageLoaderCallback callback) {
        if (!this.isFinishing()) {
            ImageLoader.loadWith(this, url, callback);
        }
    }

    public void loadImage(ImageView imageView, String url,
                             int defaultResId) {
        if (!this.isFinishing()) {
            ImageLoader.loadWithDefault(this, imageView, url, defaultResId);
        }
    }

    /**
     * Sends a broadcast with the FINISH_BROADCAST action; any receiver registered for that action
     * gets it.
     */
    public void finishAllTopActvitiy() {
        Intent intent = new Intent();
        intent.setAction(FINISH_BROADCAST);
        this.sendBroadcast(intent);

    }

    /**
     * Delegates to Tools with this activity and the request code used for the permission prompt.
     */
    public boolean checkPermissionRequest(String permission, int requestCode) {
        return Tools.checkPermissionAbove23(this, permission, requestCode);
    }

    /**
     * Shows a non-cancelable loading dialog and looks up an activity by hash. With data present, a
     * finished state shows a notice and refreshes views, and any other state goes to toIntent.
     * Missing data or error 1040005 or 1040013 shows the delete dialog, error 1042007 shows the
     * limit notice, and anything else toasts the server message.
     */
    public void getActivityDetail(final String hash, final boolean finishpage) {
        showLoadingDialog(getString(R.string.controller_get_message),false);
        getRequest(Params.getCheckActivityParams(hash), Methods.METHOD_CHECK_ACTIVITY, ActivityMessageEntity.class,
                new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        if (result.isSucess()) {
                            ActivityMessageEntity message = (ActivityMessageEntity) result;
                            ActivityMessageDataEntity data = message.getData();
                            if (data != null) {
                                activity = data.getActivity();
                                if (activity.getState() == ActivityType.TYPE_FINISH.getValue()) {
                                    SimpleDialog.showOkDialog(BaseFragmentActivity.this, getString(R.string.monitor_activity_finish), null);
                                    updateViews();
                                } else {
                                    // finishpage travels in the bundle, so the handler decides
                                    // whether this screen closes after opening the capture screen.
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("finishpage", finishpage);
                                    Message msg = new Message();
                                    msg.setData(bundle);
                                    // The activity field was assigned above, before the send; the
                                    // handler reads it when it handles the message.
                                    toIntent.sendMessage(msg);
                                }
                            } else {
                                showDeleteDialog(hash);
                            }
                        } else if (result.getRetCode() == ErrorCode.ERROR_1042007.getValue()) {
                            SimpleDialog.showOkDialog(BaseFragmentActivity.this, getString(R.string.monitor_limit), null);
                        } else if (result.getRetCode() == ErrorCode.ERROR_1040005.getValue() ||
                                result.getRetCode() == ErrorCode.ERROR_1040013.getValue()) {
                            showDeleteDialog(hash);
                        } else {
                            doToast(result.getErrMsg());
                        }
                        // Reached after every success-path branch, so the loading dialog always
                        // closes once a response arrives.
                        closeLoadingDialog();
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        closeLoadingDialog();
                        doToast(msg);
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    public void showDeleteDialog(final String hash) {
        SimpleDialog.showOkDialog(this, getString(R.string.monitor_activity_delete), new DialogOkCallback() {
            @Override
            public void okClicked() {
                if (!Tools.isEmpty(hash)) {
                    updateViews();
                }
            }

            @Override
            public void cancelClicked() {
            }
        });
    }

    /**
     * Asks the server for its public key and keeps it for Tools.getRSAPwd. When next is given it
     * runs once the key is kept; if none came, the loading dialog closes with the reason as a toast.
     */
    public void fetchPublicKey(final Runnable next) {
        // A response without a usable key is sent through onRequestFailed, so the toast shows the
        // server's error message; when next is null, failures stay silent and leave the loading
        // dialog open.
        getRequest(Params.getPublicKeyParams(), Methods.METHOD_PUBLIC_KEY, RSAEntity.class,
                new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        RSADataEntity data = ((RSAEntity) result).getData();
                        if (result.isSucess() && data != null && !Tools.isEmpty(data.getPublic_key())) {
                            ShareConfigs.savePublicKey(data.getPublic_key());
                            if (next != null) {
                                next.run();
                            }
                        } else {
                            onRequestFailed(result.getErrMsg());
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        if (next != null) {
                            closeLoadingDialog();
                            doToast(msg);
                        }
                    }
                });
    }

    /**
     * Empty hook, called after the finished-state notice, after toIntent runs, and after the
     * delete dialog's OK with a non-empty hash, so subclasses can refresh.
     */
    public void updateViews() {

    }

    /**
     * Empty hook; checkUpdate calls it with true only when the server's version code is higher
     * than the installed one.
     */
    public void versionUpdate(boolean hasNewVersion) {

    }

    /**
     * The loading dialog appears only when both flags are true. If the app's own package cannot be
     * found, the trace is printed and no request is sent.
     */
    public void checkUpdate(final boolean isShowDialog,final boolean showLoading) {
        if(isShowDialog&&showLoading) {
            showLoadingDialog(getString(R.string.common_check_update),true);
        }
        try {
            // Captured as final so the callback compares against the installed code.
            final int code = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
            getRequest(Params.getCheckUpdateParams(code),Methods.METHOD_CHECK_NEW_VERSION, UpdateEntity.class,
                    new RequestCallback() {
                        @Override
                        public void onRequestSuccesses(BaseEntity result, String jsonData) {
                            closeLoadingDialog();
                            UpdateEntity update = (UpdateEntity) result;
                            UpdateEntity.DataBean bean = update.getData();
                            if(bean != null) {
                                // With 12 installed, a server code of 15 triggers
                                // versionUpdate(true) and, if isShowDialog, the update dialog; a
                                // server code of 12 toasts an up-to-date message only when
                                // showLoading is true.
                                if (bean.getVersionCode() > code) {
                                    versionUpdate(true);
                                    if(isShowDialog) {
                                        showUpdateDialog(bean);
                                    }
                                } else if(showLoading){
                                    doToast("已是最新版本");
                                }
                            }
                        }

                        @Override
                        public void onRequestFailed(String msg) {
                            // Failures only close the dialog, with no message to the user.
                            closeLoadingDialog();
                        }
                    });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a styled dialog from update_layout with the version name and release notes. The
     * update button cancels it and starts the application's download service with the bean's URL;
     * the cancel button only closes it.
     */
    private void showUpdateDialog(final UpdateEntity.DataBean bean) {
        final Dialog dialog = new Dialog(BaseFragmentActivity.this, R.style.Dialog_Style);
        dialog.setContentView(R.layout.update_layout);
        TextView version_name = (TextView) dialog.findViewById(R.id.version_name);
        version_name.setText("最新版本: V" + bean.getVersionName());
        TextView version_info = (TextView) dialog.findViewById(R.id.version_info);
        version_info.setText(bean.getInfo());
        dialog.findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                HelperApplication.getInstance().startDownloadServer(bean.getUrl());
            }
        });
        dialog.findViewById(R.id.btn_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Turns on JavaScript, zoom with built-in controls, a wide viewport, single-column layout and
     * overview mode, then returns the settings so callers can change more.
     */
    public WebSettings initWebView(WebView webView){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        return webSettings;
    }
}
