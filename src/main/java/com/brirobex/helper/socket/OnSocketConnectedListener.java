/*
 * Callbacks reporting whether a socket connection succeeded or failed.
 */
package com.brirobex.helper.socket;

/**
 * 接口-socket连接监听
 */

public interface OnSocketConnectedListener {
	public abstract void socketConnectedSuccesses();

	public abstract void socketConnectedFailed();
}
