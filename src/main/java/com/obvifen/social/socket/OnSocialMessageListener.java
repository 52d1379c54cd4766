/*
 * Callback that receives each text message the socket gets from the server.
 */
package com.obvifen.social.socket;

public abstract interface OnSocialMessageListener {
	public abstract void onReceivedMessage(String message);

}
