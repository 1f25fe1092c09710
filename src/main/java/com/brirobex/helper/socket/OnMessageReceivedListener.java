/*
 * Callback for incoming socket messages, with raw text and parsed entity.
 */
package com.brirobex.helper.socket;

import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;

/**
 * 新消息监听器
 */

public interface OnMessageReceivedListener {
	public abstract void newMessageReceived(String message,SocketInBaseEntity base);
}
