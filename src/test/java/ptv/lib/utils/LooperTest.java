/*
 * Checks ptv.lib.utils.Looper, not Android's, which runs registered ServiceImpl tasks on its
 * worker threads. A task that always throws is fired miMaxThreads times, enough to give every
 * thread a failing task. A second task is then fired, and it must still run within 5 s. A throwing
 * runtask therefore must not take a thread out of use for good.
 */
package ptv.lib.utils;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LooperTest {

	@Test
	public void failingTasksLeaveRoomForLaterOnes() throws Exception {
		Looper looper = Looper.getInstance();
		looper.startThread();
		ServiceImpl failing = new ServiceImpl() {
			@Override
			public void runtask() {
				throw new IllegalStateException("task failed");
			}
		};
		final CountDownLatch ran = new CountDownLatch(1);
		ServiceImpl later = new ServiceImpl() {
			@Override
			public void runtask() {
				ran.countDown();
			}
		};
		looper.registerService(failing.getServiceId(), failing);
		looper.registerService(later.getServiceId(), later);
		// One failing firing per allowed thread, so the later task only runs if threads survive
		// their failures.
		for (int i = 0; i < looper.miMaxThreads; i++) {
			looper.fireEvents(failing.getServiceId(), null, null);
		}
		looper.fireEvents(later.getServiceId(), null, null);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}
}
