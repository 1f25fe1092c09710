/*
 * Handles broadcasts by classifying the active network as Wi-Fi, mobile or unconnected. It passes
 * that code to NetWorkChangedListenerMgr only when the code differs from the last one stored in
 * ShareConfigs. The stored value suppresses repeated broadcasts that carry an unchanged state.
 */
package com.brirobex.helper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.player.Logger;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.enums.NetWork;
import com.brirobex.helper.manager.NetWorkChangedListenerMgr;

public class NetWorkBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        int statu = NetWork.STATU_UNCONNECTED;
        ConnectivityManager mConnectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                statu = NetWork.STATU_WIFI;
            } else {
                // Unlike NetWorkChangedListenerMgr.getNetworkConnectType, any non-Wi-Fi network,
                // Ethernet included, counts as mobile here.
                statu = NetWork.STATU_TYPE_MOBILE;
            }
        } else {
            statu = NetWork.STATU_UNCONNECTED;
        }
        Logger.i("NetWorkBroadCastReceiver", "网络变化了  当前状态" + statu);
        doListener(statu);
    }

    /**
     * Synchronized so that, on this receiver instance, reading, comparing and saving the stored
     * status run as one step; listeners are notified only after the new status is saved.
     */
    private synchronized void doListener(int status) {
        int s = ShareConfigs.getPreNetWorkStatu();
        if (status != s) {
            ShareConfigs.savePreNetWorkStatu(status);
            Logger.i("NetWorkStatuBroadcast", "网络广播 current " + status + " pre " + s);
            NetWorkChangedListenerMgr.getInstance().changed(status);
        }
    }
}
