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

	/**
	 * A null listener is allowed; events for it are then dropped.
	 */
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

	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper. The
	 * constructor fails on a thread without one. Listener calls are moved from the WebSocket
	 * thread onto that Looper thread.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle localBundle = null;
			// Codes set by the overrides below: -1 open, 0 text, 1 close, 2 error.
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
					// Keys must match the ones written in onClose.
					localBundle = msg.getData();
					if (connectionListener != null) {
						connectionListener.onClose(localBundle.getInt("paramInt"), localBundle.getString("paramString"), localBundle.getBoolean("paramBoolean"));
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

	/**
	 * Called on the WebSocket library's own thread, so the event is only posted here.
	 */
	@Override
	public void onOpen(ServerHandshake paramServerHandshake) {
		Log.i(getClass().getSimpleName(), "--> server hand shake");
		Message localMessage = handler.obtainMessage();
		localMessage.what = -1;
		localMessage.obj = paramServerHandshake;
		handler.sendMessage(localMessage);

	}

	@Override
	public void onMessage(String paramString) {
		Log.i(getClass().getSimpleName(), "--> onMessage :" + paramString);
		Message localMessage = handler.obtainMessage();
		localMessage.what = 0;
		localMessage.obj = paramString;
		handler.sendMessage(localMessage);
	}

	@Override
	public void onClose(int paramInt, String paramString, boolean paramBoolean) {
		Log.i(getClass().getSimpleName(), "--> onClose paramInt:" + paramInt + ", paramString:" + paramString + ",paramBoolean:" + paramBoolean);
		Message localMessage = handler.obtainMessage();
		localMessage.what = 1;
		// Close has three values, so they travel in a Bundle instead of obj.
		Bundle localBundle = new Bundle();
		localBundle.putInt("paramInt", paramInt);
		localBundle.putString("paramString", paramString);
		localBundle.putBoolean("paramBoolean", paramBoolean);
		localMessage.setData(localBundle);
		handler.sendMessage(localMessage);
	}

	@Override
	public void onError(Exception paramException) {
		Log.i(getClass().getSimpleName(), "--> onError " + paramException.toString());
		Message localMessage = handler.obtainMessage();
		localMessage.what = 2;
		localMessage.obj = paramException;
		handler.sendMessage(localMessage);

	}

}
