/*
 * Reads and writes strings in one private preferences file of the app; every put or remove is
 * committed before the method returns.
 */
package ptv.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the app in one preferences file, the same for every context. Each change
 * is written at once.
 */
public class LocalStore {
	private static final String PREFS_NAME = "local_store";
	private final SharedPreferences mPrefs;

	public LocalStore(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// commit writes synchronously on the calling thread.
		mPrefs.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		// defValue comes back when the key was never stored or has been removed.
		return mPrefs.getString(key, defValue);
	}

	public void remove(String key) {
		mPrefs.edit().remove(key).commit();
	}
}
