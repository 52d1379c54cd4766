/*
 * Callbacks for the socket's open, close and error events, which SocialSocket forwards through its
 * Handler.
 */
package com.obvifen.social.socket;

import org.java_websocket.handshake.ServerHandshake;

public abstract interface OnSocialConnectionListener {
	public abstract void onOpen(ServerHandshake handshake);

	public abstract void onClose(int code, String reason,
                                 boolean remote);

	public abstract void onError(Exception ex);

}
