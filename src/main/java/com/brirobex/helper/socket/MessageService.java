/*
 * Android service that owns one WebSocket connection to Commons.SOCKET_URL and lets bound clients
 * send text over it. onCreate registers the service for incoming messages and network changes,
 * then starts the first connection attempt off the main thread. A failed connect, a disconnect, a
 * connect error or a restored network calls reconnect, which schedules another attempt after five
 * seconds, but only while the network is reachable. The webSocket field is shared by these
 * threads; it is cleared on close or error so the next attempt can build a new client. A
 * successful handshake posts a login event on EventBus.
 */
package com.brirobex.helper.socket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.brirobex.helper.commons.Commons;
import com.player.Logger;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.monitor.WebSocketLogin;
import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;
import com.brirobex.helper.enums.NetWork;
import com.brirobex.helper.iface.NetWorkChangedListener;
import com.brirobex.helper.manager.NetWorkChangedListenerMgr;

import de.greenrobot.event.EventBus;

import java.net.URI;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class MessageService extends Service implements AndroidWebSocketConnectListener,
		OnMessageReceivedListener, NetWorkChangedListener {

	private static final String TAG = "BackService";
	/**
	 * Current client; null means no client exists, and that is the only state in which initSocket
	 * creates one.
	 */
	private AndroidWebSocket webSocket;

	@Override
	public IBinder onBind(Intent intent) {
		Logger.i("onBind", "onBind");
		return iBackService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
        Logger.i("onCreate", "onCreate");
		MessageListenerMgr.getInstance().addMessageListener(this);
        // Zero delay, so the first attempt starts at once, but on its own thread, because
        // connectBlocking blocks.
        new InitSocketThread(0).start();
		NetWorkChangedListenerMgr.getInstance().addNetWorkChangedListener(this);
	}

	@Override
	public void onDestroy() {
		MessageListenerMgr.getInstance().removeMessageListener(this);
		NetWorkChangedListenerMgr.getInstance().removeNetWorkChangedListener(this);
		disConnectSocket();
		super.onDestroy();
	}

	/**
	 * Binder handed to clients; each remote sendMessage goes to sendMsg and returns its result.
	 */
	private IMessageService.Stub iBackService = new IMessageService.Stub() {
		@Override
		public boolean sendMessage(String message) throws RemoteException {
			return MessageService.this.sendMsg(message);
		}
	};

	public boolean sendMsg(String message) {
		if (webSocket != null && webSocket.isOpen()) {
			// 如果connect属于打开状态，才可以发送消息
			webSocket.sendMessage(message);
			return true;
		}
		// Not open: the message is dropped rather than queued, and the caller is told so.
		return false;
	}

	private void initSocket() {

		new Thread() {
			@Override
			public void run() {
				try {
					// Skips the attempt if a client already exists or there is no network; in both
					// cases the thread just ends.
					if (webSocket == null && Tools.checkNetworkEnable(MessageService.this)) {
						Logger.i("WebSocketClient", "初始化长连接");
						AndroidWebSocket socket = new AndroidWebSocket(new URI(Commons.SOCKET_URL),
								new Draft_17(), MessageService.this);
						synchronized (MessageService.this) {
							// Another reconnect thread may have set its client since the check above.
							if (webSocket != null) {
								return;
							}
							webSocket = socket;
						}
						// The listener is attached before connecting so that disConnect and
						// connectError reach this service and clear the field.
						webSocket.setConnectListener(MessageService.this);
						try {
							Logger.i("MessageService", "connectBlocking");
							// Blocks until the handshake succeeds or fails; false means it failed.
							boolean connect = webSocket.connectBlocking();
							if (!connect) {
								Logger.i("MessageService", "自动重连");
								reconnect();
								Logger.i("WebSocketClient", "初始化长连接失败,重连");
								MessageListenerMgr.getInstance().socketStatusChanged(MessageListenerMgr.UNCONNECTED);
							} else {
								Logger.i("WebSocketClient", "初始化长连接OK");
								MessageListenerMgr.getInstance().socketStatusChanged(MessageListenerMgr.CONNECTED);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Logger.i("WebSocketClient", "初始化长连接异常" + e.toString());
							MessageListenerMgr.getInstance().socketStatusChanged(MessageListenerMgr.UNCONNECTED);
							reconnect();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					reconnect();
				} finally {
					interrupt();
				}
			}
		}.start();
	}

	/**
	 * Dropping the reference lets the next initSocket pass its null check and build a new client.
	 */
	private void socketClose() {
		webSocket = null;
	}

	public void disConnectSocket() {
		if (webSocket != null && !webSocket.isClosed()) {
			// Closed on purpose: its close must not start the reconnect.
			webSocket.setConnectListener(null);
			webSocket.close();
		}
	}


	/**
	 * Posts a WebSocketLogin with login set to true for EventBus subscribers once the socket is
	 * up.
	 */
	private void sendChannelAutoLoginMessage() {
		WebSocketLogin login = new WebSocketLogin();
		login.setLogin(true);
		EventBus.getDefault().post(login);
	}
	
	///////////////////// 消息处理
	private void checkIsSystemNotification(SocketInBaseEntity baseEntity, String message) {
	}

	/**
	 * Reconnect delay in milliseconds: 5 * 1000 = 5000, so an attempt runs about five seconds
	 * after a failure.
	 */
	private final int delay = 5 * 1000;

	/**
	 * Sleeps, then calls initSocket, which starts one more thread for the blocking connect; if the
	 * sleep is interrupted, it still goes on to connect.
	 */
	class InitSocketThread extends Thread {
		private int sleep;

		public InitSocketThread(int sleep) {
			this.sleep = sleep;
		}

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			initSocket();
			interrupt();
		}
	}

	private void reconnect(){
		// With no network, nothing is scheduled; a later network change starts the next try.
		if (Tools.checkNetworkEnable(this)) {
			new InitSocketThread(delay).start();
		}
	}

	private long sendTime = 0L;

	@Override
	public void netWorkChanged(int statu) {
		// Any status other than unconnected triggers a try; if a client still exists, initSocket
		// does nothing.
		if (NetWork.STATU_UNCONNECTED != statu) {
			Logger.i("Service","网络发生变化");
			reconnect();
		}
	}

	@Override
	public void disConnect(URI serverUri, Draft draft, Context context) {
		Logger.i("BackService", "disConnect"+ " 重连");
		// Clear first, so the scheduled attempt is not skipped by the null check.
		socketClose();
		reconnect();
	}

	@Override
	public void connectSucess(ServerHandshake handshake) {
		Logger.i("BackService", "connectSucess");
		sendChannelAutoLoginMessage();
	}

	@Override
	public void connectError(Exception e) {
		Logger.i("BackService", "connectError"+ " 重连");
		socketClose();
		reconnect();
	}

	@Override
	public void newMessageReceived(String message, SocketInBaseEntity base) {
		// Messages arrive here through the MessageListenerMgr registration made in onCreate.
		checkIsSystemNotification(base, message);
	}
}
