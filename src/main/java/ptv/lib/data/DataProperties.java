/*
 * Pairs an entry's cache modes with its expiry time and renders both in the compact form that is
 * saved and read back.
 */
package ptv.lib.data;

/**
 * Cache meta data of one entry: its cache modes and its expiry time in ms.
 */
public class DataProperties {
	private final int[] mModes;
	private final long mTTL;

	public DataProperties(int[] modes, long ttl) {
		mModes = modes;
		mTTL = ttl;
	}

	public int[] getModes() {
		return mModes;
	}

	/**
	 * Absolute expiry time; the entry is live while this is not before now.
	 */
	public long getTTL() {
		return mTTL;
	}

	/**
	 * "[m1|m2]ttl", the form CacheManager parses when it reloads its saved table.
	 */
	@Override
	public String toString() {
		// Modes {1, 2} with a TTL of 5000 give "[1|2]5000"; an empty array gives "[]5000".
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < mModes.length; i++) {
			if (i > 0) {
				sb.append('|');
			}
			sb.append(mModes[i]);
		}
		return sb.append(']').append(mTTL).toString();
	}
}
