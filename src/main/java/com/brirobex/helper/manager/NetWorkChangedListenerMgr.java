/*
 * Keeps a process-wide list of network status listeners and fans status codes out to them.
 * Separately, it reads the current connection type from ConnectivityManager.
 * NetWorkBroadCastReceiver calls changed only when the status differs from the one it last saved.
 * Listeners register through addNetWorkChangedListener and keep receiving calls until they are
 * removed.
 */
package com.brirobex.helper.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirobex.helper.iface.NetWorkChangedListener;
import com.brirobex.helper.enums.NetWork;

import java.util.ArrayList;
import java.util.List;

public class NetWorkChangedListenerMgr {

    /**
     * Registration order is call order; add keeps out null and duplicates.
     */
    private List<NetWorkChangedListener> listeners = new ArrayList<>();

    private static NetWorkChangedListenerMgr instance;

    public NetWorkChangedListenerMgr(){

    }

    /**
     * Lazily creates the shared instance on first call; the public constructor still allows
     * separate, unshared instances.
     */
    public static NetWorkChangedListenerMgr getInstance(){
        if(instance == null){
            instance = new NetWorkChangedListenerMgr();
        }
        return instance;
    }

    public void addNetWorkChangedListener(NetWorkChangedListener listener){
        if(listener != null && !listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeNetWorkChangedListener(NetWorkChangedListener listener){
        if(listener != null && listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    /**
     * Calls every registered listener synchronously on the caller's thread, in registration order.
     */
    public void changed(int statu){
        for(NetWorkChangedListener listener : listeners){
            listener.netWorkChanged(statu);
        }
    }

    /**
     * Maps the active network to a NetWork code for Wi-Fi, Ethernet or mobile. An available
     * network of any other type, or no available network at all, leaves STATU_UNCONNECTED.
     */
    public int getNetworkConnectType(Context context){
        int statu = NetWork.STATU_UNCONNECTED;
        ConnectivityManager  mConnectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){
                statu = NetWork.STATU_WIFI;
            }
            else if(netInfo.getType() == ConnectivityManager.TYPE_ETHERNET){
                statu = NetWork.STATU_TYPE_ETHERNET;
            }
            else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                statu = NetWork.STATU_TYPE_MOBILE;
            }
        }
        else{
            statu = NetWork.STATU_UNCONNECTED;
        }
        return statu;
    }
}
