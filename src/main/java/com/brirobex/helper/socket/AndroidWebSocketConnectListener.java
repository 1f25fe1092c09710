/*
 * Callbacks from AndroidWebSocket for open, error and close; disConnect gets back the URI, draft
 * and context the socket was built with.
 */
package com.brirobex.helper.socket;

import android.content.Context;

import java.net.URI;

import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public interface AndroidWebSocketConnectListener {

    void connectSucess(ServerHandshake handshakedata);

    void connectError(Exception e);

    void disConnect(URI uri, Draft draft, Context context);

}
