/*
 * Delivers results by direct call: sendMessage runs handleMessage on the sending thread unless the
 * handler was unregistered, and subclasses override whichever form the sender uses.
 */
package ptv.lib.utils;

import ptv.lib.network.Response;

/**
 * Receives the results of the library. Unlike android.os.Handler it posts nothing: sendMessage
 * calls the matching handleMessage at once on the sender's thread, so an override that touches
 * the UI has to switch threads itself.
 */
public class AsyncHandler {
	private final Object mParent;
	/**
	 * Volatile so that an unregister on the UI thread is seen at once by a worker thread sending a
	 * message.
	 */
	private volatile boolean mUnregistered = false;

	/**
	 * @param parent the object this handler reports for, returned by getAssociatedParent.
	 */
	public AsyncHandler(Object parent) {
		mParent = parent;
	}

	public Object getAssociatedParent() {
		return mParent;
	}

	public void sendMessage(int what, Response response) {
		// Checked only before the call; a handleMessage that is already running is not stopped.
		if (!mUnregistered) {
			handleMessage(what, response);
		}
	}

	public void sendMessage(int what, String url, Response response) {
		if (!mUnregistered) {
			handleMessage(what, url, response);
		}
	}

	public void handleMessage(int what, Response response) {
	}

	public void handleMessage(int what, String url, Response response) {
	}

	/**
	 * Later messages sent to this handler are dropped. The request itself is not cancelled.
	 */
	public void unregisterHandler() {
		mUnregistered = true;
	}
}
