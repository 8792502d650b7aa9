/*
 * Callback that NetworkStateReceiver.onReceive invokes with the availability it reads at that
 * moment.
 */
package ptv.lib.network;

/**
 * Told by NetworkStateReceiver whenever the connectivity changes.
 */
public interface NetworkStateListener {

	void updateNetworkState(boolean isAvailable);
}
