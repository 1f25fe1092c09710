/*
 * Base fragment class whose subclasses configure their views and data every time their view is
 * created, and which offers the same shared helpers as BaseFragment. onViewCreated calls
 * setUpViews and then setUpData, so views exist before data is bound. It can also host child
 * fragments as tabs: initFragmentView inflates the layout and opens a child transaction,
 * addFragment queues hidden children, commit applies them, and setCurrentFramentByTag shows one
 * tab while hiding the rest. Tab switches here are not animated; the class's own startAnimation is
 * what a BaseFragment host calls when it shows this fragment.
 */
package com.brirobex.helper.ui.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirobex.helper.R;
import com.player.Logger;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.LoadingDialog;
import com.brirobex.helper.http.HttpRequest;
import com.brirobex.helper.http.ImageLoader;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.manager.MyToast;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Fragment基类 项目中的fragment需要继承此类
 *
 */
public abstract class BaseFragment2 extends Fragment {

    /**
     * Never set in this class; it is available for subclasses to track visibility.
     */
    protected boolean isVisible;
    protected boolean isLoaded;
    protected String tag = this.toString();
    public View fragmentView;
    private final String TAG = getClass().toString();
    private FragmentManager fragmentMgr;
    private FragmentTransaction fragmentTrans;
    private LoadingDialog loadingDialog;
    /**
     * Never read in this class; subclasses can use it to record that their data has been fetched.
     */
    public boolean isDataLoaded = false; //是否数据已加载
    private String currentTag; //当前tag
    /**
     * Any Fragment can be a tab here, since this host does not animate the tab it shows.
     */
    private Map<String, Fragment> tabMap = new HashMap<>();//缓存;

    /*
    * 查找控件
    * */
    public View findViewById(int id) {
        // Returns null until initFragmentView has stored the inflated root.
        if (fragmentView != null) {
            return fragmentView.findViewById(id);
        }
        return null;
    }

    /**
     * Must be called, usually from onCreateView, before addFragment or commit, because it creates
     * the child manager and the first transaction.
     */
    protected View initFragmentView(LayoutInflater inflater, int layoutResID, ViewGroup container, boolean attachToRoot) {
        fragmentView = inflater.inflate(layoutResID, container, attachToRoot);
        initFragment();
        return fragmentView;
    }

    /**
     * 添加渐变动画
     */
    public void startAnimation() {
        // A 300 ms fade-in that slows as it ends, because of the DecelerateInterpolator;
        // BaseFragment calls this when it shows this fragment as a tab.
        if (fragmentView != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(300);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            fragmentView.startAnimation(alphaAnimation);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs every time the view is created, not just once, so setUpViews and setUpData
        // must tolerate repeated calls for a new view.
        setUpViews();
        setUpData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
        * 活动的跳转
       */
    public void startActivity(Class<?> clazz) {
        // Explicit intent from the hosting activity to the given activity class.
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    /*
    * 隐藏显示的时候的操作
    * */
    protected void visibleChanged(boolean isVisible) {

    }

    /**
     * 弹出缩短的Toast
     */
    public void doToast(String msg) {
        // Delegates to MyToast with a 2000 value for its duration.
        MyToast.showToast(getActivity(), msg, 2000);
    }

    /**
     * 弹出缩短的Toast
     *
     */
    public void doToast(int msgId) {
        // Resolves the string resource first, then shows it like a text toast.
        doToast(getString(msgId));
    }

    /**
     * 开始显示loading
     */
    public void startLoading() {
        // Depends on the current layout holding a view with id loading; without one, both loading
        // methods do nothing.
        View loadingView = findViewById(R.id.loading);

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止显示loading
     */
    public void stopLoading() {
        View loadingView = findViewById(R.id.loading);

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Post请求
     */
    public void postRequest(Map<String, String> params, String url,
                            Type type, RequestCallback callback) {
        // The request helpers only add the hosting activity and forward to the HttpRequest
        // singleton.
        HttpRequest.getInstance().postRequest(getActivity(), params, url, type,
                callback);
    }

    /**
     * get请求
     */
    public void getRequest(Map<String, String> params, String url,
                           Type type, RequestCallback callback) {
        HttpRequest.getInstance().getRequest(getActivity(), params, url, type,
                callback);
    }

    public void httpRequest(String url, Type type,
                            RequestCallback callback) {
        HttpRequest.getInstance()
                .request(getActivity(), url, type, callback);
    }


    /**
     * 设置statusBar
     */
    public int setCustomStatuBarHeight(View view) {
        int statusBarHeight = Tools
                .getStatusBarHeight(getActivity());
        // Returns the status-bar height and sizes the view to full width by that height from
        // KitKat on. On older releases the view is hidden and 0 is returned. LinearLayout params
        // are used, so the view should sit in a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    statusBarHeight));
            view.setVisibility(View.VISIBLE);
        } else {
            statusBarHeight = 0;
            view.setVisibility(View.GONE);
        }
        return statusBarHeight;
    }

    /**
     * 显示进度条
     *
     * @param message
     * @param cancelEnable 是否可取消
     */
    public void showLoadingDialog(String message, boolean cancelEnable) {
        // One dialog per fragment, built on first use; later calls only refresh its status,
        // message and cancel flag before showing it again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(true);
        }
        loadingDialog.setStatus(LoadingDialog.STATUS_LOADING, message, null);
        loadingDialog.setCancelAble(cancelEnable);
        loadingDialog.setLoadingMessage(message);
        loadingDialog.show();
    }

    /**
     * dialog是否正在显示
     */
    public boolean isDialogShowing() {
        // Reports false when no dialog has ever been created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return true;
        }
        return false;
    }


    /**
     * 关闭进度条
     */
    public void closeLoadingDialog() {
        if (loadingDialog != null) {
            // The dialog is kept after dismissal, so the next showLoadingDialog reuses it.
            loadingDialog.dismiss();
            Logger.i(TAG, TAG + " closeLoadingDialog");
        }
    }

    /**
     * 加载图片
     */
    public void loadImage(ImageView imageView, String url) {
        // Passes the fragment itself to the loader; the default-image overload passes getContext
        // instead.
        ImageLoader.loadWith(this, imageView, url);
    }

    /**
     * @param imageView
     * @param url       加载自定义默认图片
     */
    public void loadImage(ImageView imageView, String url, int defaultImg) {
        ImageLoader.loadWithDefault(getContext(), imageView, url, defaultImg);
    }


    /*
    * 获取随机的背景
    * */
    public void getRandomConver(View vAvatar) {
        Random random = new Random();
        // Picks 0 to 3, so the background comes from custom_bg_0 to custom_bg_3 in the app's
        // package.
        int val = random.nextInt(4);
        int resId = getResources().getIdentifier("custom_bg_" + val, "drawable", getActivity().getPackageName());
        vAvatar.setBackgroundResource(resId);
    }

    /**
     * 添加Fragment
     *
     * @param layoutId
     * @param fragment
     * @param tag
     */
    public void addFragment(int layoutId, Fragment fragment,
                            String tag) {
        // Each tab is added and immediately hidden within the one pending transaction, so nothing
        // appears until a tag is selected.
        fragmentTrans.add(layoutId, fragment, tag);
        // A repeated tag overwrites the earlier entry, leaving the first fragment outside tag
        // switching.
        tabMap.put(tag, fragment);
        fragmentTrans.hide(fragment);
    }

    public void commit() {
        // Commits the batch queued by addFragment; do this once after the last addFragment and
        // before switching tabs.
        fragmentTrans.commit();
    }

    public void setCurrentFramentByTag(String tag) {

        // When Tools.isEmpty reports the tag empty, nothing changes.
        if (!Tools.isEmpty(tag)) {
            currentTag = tag;
            // Opens a new transaction because the one used by addFragment has already been
            // committed.
            fragmentTrans = fragmentMgr.beginTransaction();
            Iterator<String> iterator = tabMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!key.equals(tag)) {
                    Fragment bf = tabMap.get(key);
                    fragmentTrans.hide(bf);
                }
            }
            // The tag must name a fragment registered with addFragment. commitAllowingStateLoss
            // lets the switch run even after state has been saved.
            fragmentTrans.show(tabMap.get(tag)).commitAllowingStateLoss();
        }
    }

    public String getCurrentFragmentTag() {
        return currentTag;
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Tabs live in this fragment's child manager, so they follow its lifecycle.
        fragmentMgr = getChildFragmentManager();
        fragmentTrans = fragmentMgr.beginTransaction();
    }

    /*
        * 配置控件
        */
    public abstract void setUpViews();

    /*
        *配置数据
        */
    public abstract void setUpData();
}
