/*
 * Bridges the native client and Java in both directions. Outgoing messages are queued as native
 * calls on the GL thread through the queue set by setQueueMessage, which must be set before the
 * first send. Incoming messages are posted to the main thread for the single registered listener.
 * Every message is a class string plus a data string.
 */
package kr.co.sysavan.anicommon;

import android.os.Handler;
import android.os.Looper;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * Carries messages between the host (Java) and the native game client.
 */
public class HostClientProxy {

	public interface OnMessageFromClientListener {
		void onMessageFromClient(String clazz, String data);
	}

	private static CommonGLQueueMessage queueMessage = null;
	private static OnMessageFromClientListener listener = null;

	/**
	 * Bound to the main looper when the class loads, so posts run on the UI thread whichever
	 * thread calls.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void setQueueMessage(CommonGLQueueMessage queue) {
		queueMessage = queue;
	}

	public static void setListener(OnMessageFromClientListener l) {
		listener = l;
	}

	/**
	 * Sends a message to the client on the GL thread.
	 */
	public static void sendMessageToClient(final String clazz, final String data) {
		queueMessage.run(new Runnable() {
			@Override
			public void run() {
				nativeSendMessageToClient(clazz, data);
			}
		});
	}

	/**
	 * Called by the client on the GL thread; the listener gets the message on the main thread.
	 */
	public static void receiveMessageFromClient(final String clazz, final String data) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the post runs, not when the message arrives. A message
				// that arrives before setListener therefore still reaches a listener set in the
				// meantime; with no listener, the message is dropped.
				if (listener != null) {
					listener.onMessageFromClient(clazz, data);
				}
			}
		});
	}

	private static native void nativeSendMessageToClient(String clazz, String data);
}
