/*
 * Answers whether a network is usable and forwards connectivity broadcasts to a single listener.
 * getInstance stores an application context, which isNetworkAvailable and registerNetworkBroadcast
 * both need. Registering always drops the previous registration first, and onReceive reports the
 * current availability to whichever listener is set.
 */
package ptv.lib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Single receiver for connectivity changes. It keeps the application context of the latest
 * non-null context it is given, so getInstance(null) returns the same, usable instance.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	private static NetworkStateReceiver mReceiver;
	private Context mContext;
	/** Context the receiver is registered on; null while not registered. */
	private Context mRegisteredContext;
	private NetworkStateListener mListener;

	private NetworkStateReceiver() {
	}

	public static synchronized NetworkStateReceiver getInstance(Context context) {
		if (mReceiver == null) {
			mReceiver = new NetworkStateReceiver();
		}
		if (context != null) {
			// The application context lives as long as the process, so the singleton holds no
			// screen's context.
			mReceiver.mContext = context.getApplicationContext();
		}
		return mReceiver;
	}

	/**
	 * True when there is an active network that is available. Without any context the state is
	 * unknown and the network is taken as available.
	 */
	public boolean isNetworkAvailable() {
		if (mContext == null) {
			return true;
		}
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = (connectivity == null) ? null : connectivity.getActiveNetworkInfo();
		return netInfo != null && netInfo.isAvailable();
	}

	public synchronized void registerNetworkBroadcast(NetworkStateListener listener) {
		// Dropping the earlier registration first means a second call replaces the listener
		// instead of adding a second registration.
		unregisterNetworkBrodcast();
		mListener = listener;
		if (mContext != null) {
			mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			// Kept separately so that unregistering uses the context the receiver was registered
			// on, even if getInstance later stores another.
			mRegisteredContext = mContext;
		}
	}

	/**
	 * Safe to call when nothing is registered.
	 */
	public synchronized void unregisterNetworkBrodcast() {
		if (mRegisteredContext != null) {
			try {
				mRegisteredContext.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
				// was not registered any more
			}
			mRegisteredContext = null;
		}
		mListener = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Read once so that an unregister on another thread cannot clear it between the check and
		// the call.
		NetworkStateListener listener = mListener;
		if (listener != null) {
			listener.updateNetworkState(isNetworkAvailable());
		}
	}
}
