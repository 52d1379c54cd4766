package com.obvifen.social.socket;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Callbacks arrive on the thread whose Looper backs the Handler in SocialSocket.
 */
public abstract interface OnSocialConnectionListener {
	public abstract void onOpen(ServerHandshake paramServerHandshake);

	public abstract void onClose(int paramInt, String paramString,
                                 boolean paramBoolean);

	public abstract void onError(Exception paramException);

}
