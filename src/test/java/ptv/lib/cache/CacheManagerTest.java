/*
 * Checks CacheManager over a freshly reopened cache. Each setup reopens the cache and obtains the
 * DataManager before asking CacheManager.getInstance. The first test saves entries with mode
 * arrays and lifetimes and reads them back, including one that never expires. The second fills
 * CleanThread's table with an entry that expired long ago and one that never does. It runs one
 * cleaning pass on the test thread and checks that only the expired entry leaves both the table
 * and the permanent store.
 */
package ptv.lib.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ptv.AppStart;
import ptv.lib.data.DataManagerUtils;
import ptv.lib.data.DataProperties;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
	private CacheManager mCache;

	@Before
	public void setUp() throws Exception {
		AppStart.reopenCache();
		DataManagerUtils.getDataManager(RuntimeEnvironment.getApplication());
		mCache = CacheManager.getInstance();
	}

	@Test
	public void savedDataFollowsItsPolicy() throws Exception {
		int[] modes = {2, 2};
		// Two keys are saved with the same modes and a 60000 ms lifetime; the read-back of
		// "second" must return exactly its own bytes.
		mCache.saveData("first", modes, "1".getBytes(), 60000);
		mCache.saveData("second", modes, "2".getBytes(), 60000);
		assertArrayEquals("2".getBytes(), (byte[]) mCache.getData("second").getData());

		mCache.saveData("kept", new int[] {2}, "3".getBytes(), CacheConstants.CACHE_TIME_INDEFINITE);
		assertArrayEquals("3".getBytes(), (byte[]) mCache.getData("kept").getData());
	}

	@Test
	public void cleaningRemovesExpiredEntries() throws Exception {
		CleanThread clean = (CleanThread) CleanThread.getInstance();
		mCache.getPermCache().storeData("old", "1".getBytes());
		// An expiry of 0 is already past, and Long.MAX_VALUE is never reached. runtask runs a
		// single pass directly, with no thread started.
		clean.mCacheTable.put("old", new DataProperties(new int[] {2}, 0));
		clean.mCacheTable.put("new", new DataProperties(new int[] {2}, Long.MAX_VALUE));
		clean.runtask();
		assertFalse(clean.mCacheTable.containsKey("old"));
		assertTrue(clean.mCacheTable.containsKey("new"));
		// The test takes -1 to mean there was nothing left under "old" to delete, because the
		// clean removed the stored bytes as well.
		assertEquals(-1, mCache.getPermCache().deleteData("old"));
	}
}
