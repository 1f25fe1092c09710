/*
 * Wraps a Java-WebSocket client and tracks readiness from its callbacks: true only in onOpen,
 * false on close or error. Connection events go to an optional AndroidWebSocketConnectListener.
 * Each incoming text frame is parsed with Gson and handed to MessageListenerMgr. Outgoing messages
 * go through one shared worker thread, so they are sent in request order across all instances, and
 * sendMessage requires both readiness and isOpen.
 */
package com.brirobex.helper.socket;

import android.content.Context;

import com.player.Logger;
import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public class AndroidWebSocket extends WebSocketClient {

    private String tag = "AndroidWebSocket";

    /**
     * These three are kept only to be passed back through disConnect in onClose.
     */
    private URI serverUri;
    private Draft draft;
    private Context context;

    private boolean isSocketReady = false;

    /**
     * Replayed by reSendMessage, which empties the list afterwards.
     */
    private List<String> cacheList = new ArrayList<>();


    private AndroidWebSocketConnectListener connectListener;

    /**
     * Static and single-threaded, so sends from every instance run one at a time in submission
     * order.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    public AndroidWebSocket(URI serverUri, Draft draft, Context context) {
        super(serverUri, draft);
        this.serverUri = serverUri;
        this.draft = draft;
        this.context = context;
    }

    public boolean isReady() {
        return isSocketReady;
    }

    public void setConnectListener(AndroidWebSocketConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * Sends run one after another on one worker thread, in the order they were asked for. If the
     * socket is not ready or not open, the message is only logged and dropped, not queued.
     */
    public synchronized void sendMessage(final String message) {

        if (isReady() && isOpen()) {

            SENDER.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.i(tag, "消息已发送中............ ：" + message);
                        send(message);
                        Logger.i(tag, "消息已发送 ：" + message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.i(tag, "消息发送失败 ：" + e.toString());
                    }
                }
            });
        } else {
            Logger.i(tag, "消息没有发送 ：" + message);
        }
    }

    /**
     * Sends each cached message directly on the calling thread, skipping it while not ready, then
     * clears the list, so skipped messages are discarded rather than kept.
     */
    public synchronized void reSendMessage() {
        Iterator iterator = cacheList.iterator();
        while (iterator.hasNext()) {
            String message = (String) iterator.next();
            if (isReady()) {
                send(message);
            }
        }
        cacheList.clear();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Logger.i(tag, "完了,Socket被关闭了  code = " + code + "  reason = " + reason + "  remote = " + remote);
        // Readiness is cleared before the listener runs, so a sendMessage call made from inside
        // disConnect is dropped.
        isSocketReady = false;
        if (connectListener != null) {
            connectListener.disConnect(serverUri, draft, context);
        }
    }



    @Override
    public void onError(Exception ex) {
        Logger.i(tag, "onError " + ex.toString());
        Logger.i(tag, "完了,Socket出错了");
        // An error also clears readiness; the listener receives only the exception, not the URI,
        // draft or context.
        isSocketReady = false;
        if(connectListener != null){
            connectListener.connectError(ex);
        }
    }

    @Override
    public void onMessage(String message) {
        Logger.i(tag, "websocket收到消息: " + message);


        // Every frame is parsed as SocketInBaseEntity. A frame that does not parse is dropped here,
        // so it can't end up in onError; a null result is dropped by messageReceived.
        SocketInBaseEntity baseEntity = null;
        try {
            baseEntity = new Gson().fromJson(message, SocketInBaseEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Runs on the socket's read thread; MessageListenerMgr reposts to its own Handler before
        // any listener runs.
        MessageListenerMgr.getInstance().messageReceived(message, baseEntity);

    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Logger.i(tag, "onOpen");
        Logger.i(tag, "哇哦,Socket连接成功,打开喽");
        // Set before notifying, so connectSucess can send at once.
        isSocketReady = true;
        if (connectListener != null) {
            connectListener.connectSucess(handshake);
        }
    }
}
