/*
 * Holds two listener lists: message listeners that get each parsed socket frame, and connection
 * listeners told of success or failure. messageReceived packs the raw text and the parsed
 * SocketInBaseEntity into a Bundle and posts it to a Handler. Message listeners therefore run on
 * that Handler's thread, not the caller's. getInstance creates an instance lazily, and the
 * constructor makes the newest object the shared one.
 */
package com.brirobex.helper.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.player.Logger;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageListenerMgr {

    private static MessageListenerMgr instance;

    private List<OnMessageReceivedListener> listenerList = new ArrayList<>();

    private List<OnSocketConnectedListener> connectedListeners = new ArrayList<>();

    /**
     * Any status other than CONNECTED counts as a failure in socketStatusChanged.
     */
    public static final int UNCONNECTED =0;
    public static final int CONNECTED =1;

    public MessageListenerMgr(){
        instance = this;
    }

    public static MessageListenerMgr getInstance(){
        if(instance == null){
            instance = new MessageListenerMgr();
        }
        return instance;
    }

    public void addMessageListener(OnMessageReceivedListener callback){
        if(callback != null && !listenerList.contains(callback)){
            listenerList.add(callback);
        }
    }

    public void removeMessageListener(OnMessageReceivedListener callback){
        if(callback != null && listenerList.remove(callback)){
            listenerList.remove(callback);
        }
    }

    public void addSocketConnectedListener(OnSocketConnectedListener callback){
        if(callback != null && !connectedListeners.contains(callback)){
            connectedListeners.add(callback);
        }
    }

    public void removeSocketConnectedListener(OnSocketConnectedListener callback){
        if(callback != null && connectedListeners.remove(callback)){
            connectedListeners.remove(callback);
        }
    }

    /**
     * Connection listeners run synchronously on the caller's thread, unlike message listeners,
     * which go through the handler.
     */
    public void socketStatusChanged(int status){
        for(OnSocketConnectedListener listener : connectedListeners){
            if(status == CONNECTED){
                listener.socketConnectedSuccesses();
            }
            else{
                listener.socketConnectedFailed();
            }
        }
    }

    public void messageReceived(String message, SocketInBaseEntity base){
        // Frames that failed to parse (a null base) or that are null or empty are dropped before
        // posting.
        if (base != null && message != null && !"".equals(message)) {

            Message msg = new Message();
            Bundle bundle = new Bundle();
            // putSerializable requires SocketInBaseEntity to be Serializable; the entity travels
            // inside the Message to the handler.
            bundle.putSerializable("base",base);
            bundle.putString("message",message);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }



    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds this
     * manager, and that thread must have one.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            SocketInBaseEntity base = (SocketInBaseEntity)
                    bundle.getSerializable("base");
            String message = bundle.getString("message");
            // Re-checks the unpacked values before calling each message listener in registration
            // order.
            if(listenerList != null && base != null && !Tools.isEmpty(message)){
                for(OnMessageReceivedListener listener : listenerList){
                    listener.newMessageReceived(message, base);
                }
                Logger.i("receiver","接收者个数" + listenerList.size());
            }
        }


    };

}
