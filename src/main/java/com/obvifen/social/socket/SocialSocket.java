/*
 * Bridges WebSocket callbacks to the app's listeners. Each callback logs its event, wraps the data
 * in a Message with a what code and posts it to a Handler, which unpacks it and calls the matching
 * listener. The Handler is created in a field initializer, so it runs on the Looper of the thread
 * that built the socket. Listeners therefore run there rather than on the socket's I/O thread.
 * Listeners may be null or set later; an event that arrives with no listener is dropped.
 */
package com.obvifen.social.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * socket.
 */
public class SocialSocket extends WebSocketClient {

	/**
	 * Message listener.
	 */
	private OnSocialMessageListener messageListener;

	/**
	 * Connection listener.
	 */
	private OnSocialConnectionListener connectionListener;

	public void setMessageListener(OnSocialMessageListener messageListener) {
		this.messageListener = messageListener;
	}

	public void setConnectionListener(OnSocialConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}

	public SocialSocket(URI serverUri) {
		super(serverUri);
	}

	public SocialSocket(URI serverURI, Draft draft) {
		super(serverURI, draft);
	}

	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = null;
			// Codes are -1 for open, 0 for a text message, 1 for close and 2 for error; any other
			// code is ignored.
			switch (msg.what) {
				case -1:
					if (connectionListener != null) {
						connectionListener.onOpen((ServerHandshake) msg.obj);
					}
					break;
				case 0:
					if (messageListener != null) {
						messageListener.onReceivedMessage((String) msg.obj);
					}
					break;
				case 1:
					// Close carries three values, so they travel in a Bundle under keys that must
					// match those written in onClose.
					bundle = msg.getData();
					if (connectionListener != null) {
						connectionListener.onClose(bundle.getInt("paramInt"), bundle.getString("paramString"), bundle.getBoolean("paramBoolean"));
					}
					break;
				case 2:
					if (connectionListener != null) {
						connectionListener.onError((Exception) msg.obj);
					}
					break;

				default:
					break;
			}

		}

	};

	@Override
	public void onOpen(ServerHandshake handshake) {
		Log.i(getClass().getSimpleName(), "--> server hand shake");
		// obtainMessage takes a pooled Message already targeted at this handler.
		Message msg = handler.obtainMessage();
		msg.what = -1;
		msg.obj = handshake;
		handler.sendMessage(msg);

	}

	@Override
	public void onMessage(String message) {
		Log.i(getClass().getSimpleName(), "--> onMessage :" + message);
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		Log.i(getClass().getSimpleName(), "--> onClose paramInt:" + code + ", paramString:" + reason + ",paramBoolean:" + remote);
		Message msg = handler.obtainMessage();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("paramInt", code);
		bundle.putString("paramString", reason);
		bundle.putBoolean("paramBoolean", remote);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Exception ex) {
		Log.i(getClass().getSimpleName(), "--> onError " + ex.toString());
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = ex;
		handler.sendMessage(msg);

	}

}
