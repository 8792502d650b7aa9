/*
 * Holds app-wide login state (logged-in flag, expiry text and user name) in a lazily created
 * singleton that SingleSignOn fills after a successful purchase-list check. logOutofSubscription
 * drops the instance, so the next getSubscriptionInstance returns a fresh logged-out object, and
 * it also clears the saved credential preferences.
 */
package ptv.setantasports.subscription;

import android.content.Context;

import ptv.setantasports.utils.Utils;

public class Subscription {
	
	private boolean isLoggedIn = false;
	private String mExpiry;
	private static Subscription msub;
	private String mUsername;

	private Subscription() {

	}

	public static Subscription getSubscriptionInstance() {
		if (msub == null) {
			msub = new Subscription();
		}
		return msub;
	}
	
	

	public String getExpiry() {
		return mExpiry;
	}

	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	public void setExpiry(String mExpiry) {
		this.mExpiry = mExpiry;
	}

	public void setLoggedInStatus(boolean loggedin) {
		isLoggedIn = loggedin;
	}
	
	public static void logOutofSubscription(Context ctx){
		// References already held to the old instance keep their state; only new lookups see the
		// reset.
		msub = null;
		Utils.saveUserPreference("userkey", "", ctx);
		Utils.saveUserPreference("userpwd", "", ctx);
	}

	/**
	 * @return the mUsername
	 */
	public String getmUsername() {
		return mUsername;
	}

	/**
	 * @param mUsername the mUsername to set
	 */
	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

}
