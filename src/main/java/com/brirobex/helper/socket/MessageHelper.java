/*
 * Binds the client side of IMessageService. As a ServiceConnection, it holds the interface while
 * the service is connected and forwards sendMessage to it. It passes message listeners straight to
 * MessageListenerMgr. Before onServiceConnected runs, or after a disconnect, sends are silently
 * dropped.
 */
package com.brirobex.helper.socket;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.player.Logger;

/**
 * 消息发送相关类
 */
public class MessageHelper implements ServiceConnection {

    /**
     * The constructor also assigns this field, so the most recently built object becomes the
     * shared one.
     */
    public static MessageHelper instance;

    private IMessageService iBackService;

    public static MessageHelper getInstance(){
        if(instance == null){
            instance = new MessageHelper();
        }
        return instance;
    }

    public MessageHelper(){
        instance = this;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.i("onServiceConnected","onServiceConnected");
        // Yields the Stub itself in-process, or a Proxy otherwise.
        iBackService = IMessageService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.i("onServiceDisconnected","onServiceDisconnected");
        iBackService = null;
    }

    public void sendMessage(String message){
        if(iBackService != null){
            try {
                // The boolean result is ignored, and a RemoteException is only printed.
                iBackService.sendMessage(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    public void addMessageListener(OnMessageReceivedListener callback){
        if(callback != null){
            MessageListenerMgr.getInstance().addMessageListener(callback);
        }
    }

    public void removeMessageListener(OnMessageReceivedListener callback){
        if(callback != null){
            MessageListenerMgr.getInstance().removeMessageListener(callback);
        }
    }

}
