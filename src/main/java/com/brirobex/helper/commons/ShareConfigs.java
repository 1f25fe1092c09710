/*
 * Persists the app's small cached state in Android SharedPreferences, each value in its own
 * preferences file named after its key. Most keys carry Commons.CURRENT_SERVER_ENVIRONMENT as a
 * suffix, so each server environment keeps separate data. Objects such as the login data, the user
 * info and the monitored-activity list are stored as Gson JSON, and an empty string means absent.
 * The monitored-activity methods read the list through getMonitorList, which prunes stale entries
 * and writes them back. The editing methods save through setMonitorList, and the synchronized ones
 * share the class lock so their read-modify-write cycles don't interleave.
 */
package com.brirobex.helper.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirobex.helper.application.HelperApplication;
import com.brirobex.helper.entity.login.LoginDataEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.MonitorListEntity;
import com.brirobex.helper.entity.user.UserInfoEntity;
import com.brirobex.helper.enums.ActivityType;
import com.google.gson.Gson;
import com.player.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @figure 登录后用户信息缓存
 */

public class ShareConfigs {

    private static final String TAG = "ShareConfigs";
    /**
     * Key and file name for the monitored-activity list. The environment suffix keeps lists from
     * different server environments apart.
     */
    private static String XML_MONITOR_LIST = "XML_MONITOR_LIST" + Commons.CURRENT_SERVER_ENVIRONMENT;
    private static String XML_PRE_NETWORK_STATU = "XML_PRE_NETWORK_STATU" + Commons.CURRENT_SERVER_ENVIRONMENT;
    private static String XML_TIP_SHOW_STATU = "XML_TIP_SHOW_STATU" + Commons.CURRENT_SERVER_ENVIRONMENT;
    private static String XML_DEL_TIP_SHOW_STATU = "XML_DEL_TIP_SHOW_STATU" + Commons.CURRENT_SERVER_ENVIRONMENT;
    private static String XML_PUBLIC_KEY = "XML_PUBLIC_KEY" + Commons.CURRENT_SERVER_ENVIRONMENT;
    private static String XML_LOGIN_DATA = "XML_LOGIN_DATA" + Commons.CURRENT_SERVER_ENVIRONMENT;
    private static String XML_USER_ACCOUNT = "XML_USER_ACCOUNT" + Commons.CURRENT_SERVER_ENVIRONMENT;
    private static String XML_USER_MESSAGE_DATA = "XML_USER_MESSAGE_DATA" + Commons.CURRENT_SERVER_ENVIRONMENT;
    private static String XML_NEXT_TIP = "XML_NEXT_TIP" + Commons.CURRENT_SERVER_ENVIRONMENT;
    /**
     * Unlike the other keys, this one has no environment suffix, so one RTMP URL is kept across
     * all environments.
     */
    private static String XML_RTMP_URL = "XML_RTMP_URL";


    /**
     * Writes the whole list as one JSON string, replacing the previous value. A null data stores
     * an empty string, which getMonitorList reads back as null. commit() writes synchronously, so
     * the caller waits until the value is stored.
     */
    public static void setMonitorList(Context context, MonitorListEntity data) {
        SharedPreferences share = context.getSharedPreferences(XML_MONITOR_LIST, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        String json = "";
        if (data != null) {
            json = new Gson().toJson(data);
        }
        edit.putString(XML_MONITOR_LIST, json);
        edit.commit();
    }

    /**
     * Returns the stored list after dropping entries that are finished or older than seven days,
     * and saves the pruned list back if anything was dropped. Returns null when nothing is stored.
     * Age is counted in whole days since the entry's saved time.
     */
    public static synchronized MonitorListEntity getMonitorList(Context context) {
        SharedPreferences share = context.getSharedPreferences(XML_MONITOR_LIST, Context.MODE_PRIVATE);
        String json = share.getString(XML_MONITOR_LIST, "");
        Logger.i("MonitorListEntity", "List = " + json);
        MonitorListEntity data = null;
        if (Tools.isEmpty(json)) {
            data = null;
        } else {
            data = new Gson().fromJson(json, MonitorListEntity.class);
            List<ActivityMessageDetailEntity> tempList = new ArrayList<>();
            // A stored entity is assumed to have a non-null list. Pruned items are collected first
            // and removed after the loop, so the list isn't changed while it is being iterated.
            for (ActivityMessageDetailEntity _item : data.getList()) {
                if (_item.getState() == ActivityType.TYPE_FINISH.getValue()) {
                    tempList.add(_item);
                    continue;
                }
                // Integer division truncates: an entry saved 8.5 days ago gives day = 8, which
                // exceeds 7, so it is pruned. One saved 7.9 days ago gives 7 and stays.
                long day = (System.currentTimeMillis() - _item.getTime()) / (24*60*60*1000);
                if (day > 7) {
                    tempList.add(_item);
                }
                Logger.i("活加时间"," time Len = " + day);
            }

            // Writing back only when something was pruned keeps plain reads from committing on
            // every call.
            if (tempList.size() > 0) {
                data.getList().removeAll(tempList);
                setMonitorList(context,data);
            }
        }

        return data;
    }

    /**
     * Stamps the item with the current time, puts it at the head of the list and saves. An
     * existing entry with the same hash is replaced, not duplicated, and a null item is ignored.
     * The fresh timestamp restarts its seven-day pruning window. Calling the synchronized
     * getMonitorList while already holding the class lock works because Java monitors are
     * reentrant.
     */
    public static synchronized void addMonitorActivity(Context context, ActivityMessageDetailEntity item) {
        if (item != null) {
            item.setTime(System.currentTimeMillis());
            MonitorListEntity data = getMonitorList(context);
            if (data == null) {
                data = new MonitorListEntity();
            }
            List<ActivityMessageDetailEntity> list = data.getList();
            if (list != null) {
                for(ActivityMessageDetailEntity _item : list) {
                    if (item.getHash().equals(_item.getHash())) {
                        // Breaking right after the removal stops the for-each from going on over
                        // the list it just changed, so at most one matching entry is removed.
                        list.remove(_item);
                        break;
                    }
                }
            }else{
                list = new ArrayList<>();
                data.setList(list);
            }

            // Index 0 keeps the list newest first.
            list.add(0,item);
            setMonitorList(context,data);
        }
    }

    /**
     * Copies the nickname and head photo from res into des when both have user info and their user
     * hashes match, and returns whether it copied. res's user hash must be non-null, since equals
     * is called on it.
     */
    private static boolean updateUserMessage(ActivityMessageDetailEntity res, ActivityMessageDetailEntity des) {
        boolean flag = false;
        if (res.getUserInfo() != null && des.getUserInfo() != null && res.getUserhash().equals(des.getUserhash())) {
            des.getUserInfo().setNickname(res.getUserInfo().getNickname());
            des.getUserInfo().setHead_photo(res.getUserInfo().getHead_photo());
            flag = true;
        }
        return flag;
    }

    /**
     * Removes the first entry whose hash matches item's and saves only if one was found. item and
     * its hash must be non-null.
     */
    public static synchronized void removeMonitorActivity(Context context, ActivityMessageDetailEntity item) {
        MonitorListEntity data = getMonitorList(context);
        if (data != null) {
            List<ActivityMessageDetailEntity> list = data.getList();
            if (list!= null) {
                for(ActivityMessageDetailEntity _item : list) {
                    if (item.getHash().equals(_item.getHash())) {
                        list.remove(_item);
                        setMonitorList(context,data);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Works like removeMonitorActivity but matches a hash string, which must be non-null because
     * equals is called on it.
     */
    public static synchronized void removeMonitorActivityByHash(Context context, String hash) {
        MonitorListEntity data = getMonitorList(context);
        if (data != null) {
            List<ActivityMessageDetailEntity> list = data.getList();
            if (list!= null) {
                for(ActivityMessageDetailEntity _item : list) {
                    if (hash.equals(_item.getHash())) {
                        list.remove(_item);
                        setMonitorList(context,data);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reports whether a stored entry has this hash, and an empty hash gives false. Because it
     * reads through getMonitorList, it can also prune and save stale entries.
     */
    public static boolean activityHasMonitor(Context context,String hash) {
        MonitorListEntity data = getMonitorList(context);
        if (data != null) {
            List<ActivityMessageDetailEntity> list = data.getList();
            if (list!= null) {
                for(ActivityMessageDetailEntity _item : list) {
                    if (!Tools.isEmpty(hash) && hash.equals(_item.getHash())) {
                       return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets the state of the entry with the given hash on a new background thread and returns at
     * once, so the change may not be saved yet when the call returns. It saves only when the state
     * actually differs. If state equals ActivityType.TYPE_FINISH's value, the next getMonitorList
     * call drops the entry.
     */
    public static void updateMonitorActivity(final Context context, final String hash, final int state) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Under the same lock as the adds and removes, so neither writes over the other.
                synchronized (ShareConfigs.class) {
                    MonitorListEntity data = getMonitorList(context);
                    if (data != null) {
                        List<ActivityMessageDetailEntity> list = data.getList();
                        if (list!= null) {
                            for(ActivityMessageDetailEntity _item : list) {
                                if (!Tools.isEmpty(hash) && hash.equals(_item.getHash()) && _item.getState() != state) {
                                    _item.setState(state);
                                    setMonitorList(context,data);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Stores the last known network status through the application instance. Reads before any save
     * return 0.
     */
    public static void savePreNetWorkStatu(int statu) {
        SharedPreferences share = HelperApplication.getInstance().getSharedPreferences(XML_PRE_NETWORK_STATU, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putInt(XML_PRE_NETWORK_STATU, statu);
        edit.commit();
    }

    public static int getPreNetWorkStatu() {
        SharedPreferences share = HelperApplication.getInstance().getSharedPreferences(XML_PRE_NETWORK_STATU, Context.MODE_PRIVATE);
        return share.getInt(XML_PRE_NETWORK_STATU, 0);
    }

    /**
     * Marks a tip as shown by storing its resource id under a key and file suffixed with that id,
     * one per tip. getIsTipShow returns the id once it is saved and -1 before that, so callers can
     * compare the result with resId.
     */
    public static void saveTipShow(int resId) {
        SharedPreferences share = HelperApplication.getInstance().getSharedPreferences(XML_TIP_SHOW_STATU + resId, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putInt(XML_TIP_SHOW_STATU + resId, resId);
        edit.commit();
    }

    public static int getIsTipShow(int resId) {
        SharedPreferences share = HelperApplication.getInstance().getSharedPreferences(XML_TIP_SHOW_STATU + resId, Context.MODE_PRIVATE);
        return share.getInt(XML_TIP_SHOW_STATU + resId, -1);
    }

    /**
     * getIsDelTipShow returns false until this has been called with true.
     */
    public static void saveIsDelTipShow(boolean isShowed) {
        SharedPreferences share = HelperApplication.getInstance().getSharedPreferences(XML_DEL_TIP_SHOW_STATU, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean(XML_DEL_TIP_SHOW_STATU, isShowed);
        edit.commit();
    }

    public static boolean getIsDelTipShow() {
        SharedPreferences share = HelperApplication.getInstance().getSharedPreferences(XML_DEL_TIP_SHOW_STATU, Context.MODE_PRIVATE);
        return share.getBoolean(XML_DEL_TIP_SHOW_STATU, false);
    }


    /**
     * Caches a public key string; getPublicKey returns an empty string before any save.
     */
    public static void savePublicKey(String publicKey) {
        SharedPreferences share = HelperApplication.getInstance().getSharedPreferences(XML_PUBLIC_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(XML_PUBLIC_KEY, publicKey);
        edit.commit();
    }

    public static String getPublicKey() {
        SharedPreferences share = HelperApplication.getInstance().getSharedPreferences(XML_PUBLIC_KEY, Context.MODE_PRIVATE);
        return share.getString(XML_PUBLIC_KEY, "");
    }


    /**
     * Stores the login data as JSON, or an empty string for null, which getLoginData maps back to
     * null. Passing null therefore clears the entry.
     */
    public static void setLoginData(Context context, LoginDataEntity data) {
        SharedPreferences share = context.getSharedPreferences(XML_LOGIN_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        String json = "";
        if (data != null) {
            json = new Gson().toJson(data);
        }
        edit.putString(XML_LOGIN_DATA, json);
        edit.commit();
    }

    public static LoginDataEntity getLoginData(Context context) {
        SharedPreferences share = context.getSharedPreferences(XML_LOGIN_DATA, Context.MODE_PRIVATE);
        String json = share.getString(XML_LOGIN_DATA, "");
        if(Tools.isEmpty(json)){
            return null;
        }else{
            return new Gson().fromJson(json,LoginDataEntity.class);
        }

    }

    /**
     * Stores the account string as given, and reads default to an empty string.
     */
    public static void saveAccountData(Context context, String data ) {
        SharedPreferences share = context.getSharedPreferences(XML_USER_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(XML_USER_ACCOUNT,data);
        edit.commit();
    }

    public static String getAccountData(Context context) {
        SharedPreferences share = context.getSharedPreferences(XML_USER_ACCOUNT, Context.MODE_PRIVATE);
        return share.getString(XML_USER_ACCOUNT, "");
    }


    /**
     * Uses the same JSON pattern as the login data. The stored user's hash also names the next-tip
     * preferences file.
     */
    public static void saveUserData(Context context, UserInfoEntity.DataBean.UserInfoBean data) {
        SharedPreferences share = context.getSharedPreferences(XML_USER_MESSAGE_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        String json = "";
        if (data != null) {
            json = new Gson().toJson(data);
        }
        edit.putString(XML_USER_MESSAGE_DATA, json);
        edit.commit();
    }

    public static UserInfoEntity.DataBean.UserInfoBean getUserData(Context context) {
        SharedPreferences share = context.getSharedPreferences(XML_USER_MESSAGE_DATA, Context.MODE_PRIVATE);
        String json = share.getString(XML_USER_MESSAGE_DATA, "");
        if(Tools.isEmpty(json)){
            return null;
        }else{
            return new Gson().fromJson(json, UserInfoEntity.DataBean.UserInfoBean.class);
        }

    }

    /**
     * The flag lives in a file named after the current user's hash, so each account keeps its own
     * value. Saved user data must exist to build that name.
     */
    public static void saveNextTipFlag(Context context ,boolean isTip ) {
        SharedPreferences share = context.getSharedPreferences(XML_NEXT_TIP + ShareConfigs.getUserData(context).getUserhash(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean(XML_NEXT_TIP,isTip);
        edit.commit();
    }

    /**
     * Returns true until false has been saved for the current user.
     */
    public static boolean getNextTipFlag(Context context) {
        SharedPreferences share = context.getSharedPreferences(XML_NEXT_TIP + ShareConfigs.getUserData(context).getUserhash(), Context.MODE_PRIVATE);
        return share.getBoolean(XML_NEXT_TIP, true);
    }




    public static void saveRtmpUrl(Context context, String url ) {
        SharedPreferences share = context.getSharedPreferences(XML_RTMP_URL, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(XML_RTMP_URL,url);
        edit.commit();
    }

    public static String getRtmpUrl(Context context) {
        SharedPreferences share = context.getSharedPreferences(XML_RTMP_URL, Context.MODE_PRIVATE);
        // Falls back to the bare scheme prefix when no URL is saved.
        return share.getString(XML_RTMP_URL, "rtmp://");
    }


}
