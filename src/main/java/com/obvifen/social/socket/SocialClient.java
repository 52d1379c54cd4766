/*
 * Holds one shared socket connection. connect builds a SocialSocket on a new thread and hands it
 * the listeners stored so far. Listeners added later go both into that store and onto any live
 * socket. Sends also run on new threads and drop the message while no socket exists. Each public
 * method returns the shared instance, so calls can be chained.
 */
package com.obvifen.social.socket;

import android.os.Looper;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.drafts.Draft_17;

/**
 * socket client.
 */
public class SocialClient {
	private static SocialClient instance;
	private volatile SocialSocket client;
	private volatile OnSocialMessageListener messageListener;
	private volatile OnSocialConnectionListener connectionListener;

	private SocialClient() {
	}

	public static SocialClient getInstance() {
		if (instance == null)
			synchronized (SocialClient.class) {
				if (instance == null) {
					instance = new SocialClient();
				}
			}
		return instance;
	}

	public SocialClient connect(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The socket's Handler binds to the Looper of the thread that constructs it,
					// so prepare must come first. loop then blocks here, so the socket's listener
					// callbacks run on this thread.
					Looper.prepare();
					client = new SocialSocket(new URI(url),
							new Draft_17());
					client.setMessageListener(messageListener);
					client.setConnectionListener(connectionListener);
					client.connect();
					Looper.loop();

				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return instance;
	}

	public SocialClient disconnect() {
		if (client != null) {
			// Closing the connection leads to onClose, which reaches the connection listener
			// through the socket's handler.
			client.getConnection().close();
		}
		return instance;
	}

	public void sendMessage(final String message) {
		Log.i(getClass().getSimpleName(), "--> send message :" + message);
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (client != null) {
					client.send(message);
				}
			}
		}).start();
	}

	/**
	 * Kept until the connect thread has created the socket, which then gets it, so attaching right
	 * after connect is not lost.
	 */
	public SocialClient addSocialMessageListener(OnSocialMessageListener listener) {
		if (listener != null)
			this.messageListener = listener;
		if ((this.client != null) && (listener != null)) {
			this.client.setMessageListener(listener);
		}
		return instance;
	}

	public SocialClient addSocialConnectionListener(OnSocialConnectionListener listener) {
		if (listener != null)
			this.connectionListener = listener;
		if ((this.client != null) && (listener != null)) {
			this.client.setConnectionListener(listener);
		}
		return instance;
	}

}
