/*
 * Drives HttpThreadPool through enqueue and onTaskFinished. The first test blocks its tasks on a
 * latch to see how many run at once and which start as places free. The second floods the pool
 * from four threads with tasks that report their own end.
 */
package com.obsarex.licaiwu.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The request pool: at most 5 tasks at once, the rest start in order as tasks finish. */
public class HttpThreadPoolTest {

	@Test
	public void runsFiveAtOnceThenInOrder() throws Exception {
		final List<Integer> started = Collections.synchronizedList(new ArrayList<Integer>());
		final CountDownLatch release = new CountDownLatch(1);
		HttpThreadPool pool = HttpThreadPool.getInstance();
		List<Runnable> tasks = new ArrayList<Runnable>();
		for (int i = 0; i < 7; i++) {
			final int n = i;
			Runnable task = new Runnable() {
				public void run() {
					started.add(n);
					try {
						release.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						// ends the task
					}
				}
			};
			tasks.add(task);
			pool.enqueue(task);
		}
		// waitFor polls for up to 2 s and returns either way, so the count is checked after it and
		// again after a further 100 ms.
		waitFor(started, 5);
		Thread.sleep(100);
		assertEquals(5, started.size());

		// Task 2 is still blocked, yet reporting it finished frees a place: the pool counts
		// onTaskFinished calls, not ended threads, and the next waiting task, 5, starts.
		pool.onTaskFinished(tasks.get(2));
		waitFor(started, 6);
		assertEquals(Integer.valueOf(5), started.get(5));
		pool.onTaskFinished(tasks.get(0));
		waitFor(started, 7);
		assertEquals(Integer.valueOf(6), started.get(6));

		release.countDown();
		// Every task is reported, some a second time, so none keeps holding a place in the pool
		// after this test.
		for (Runnable task : tasks) {
			pool.onTaskFinished(task);
		}
		Collections.sort(started);
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6), started);
	}

	private static void waitFor(List<Integer> started, int n) throws InterruptedException {
		for (int i = 0; i < 200 && started.size() < n; i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void tasksEnqueuedAndFinishingAtOnceEachRunOnce() throws Exception {
		final HttpThreadPool pool = HttpThreadPool.getInstance();
		final int[] runs = new int[800];
		final CountDownLatch done = new CountDownLatch(runs.length);
		for (int t = 0; t < 4; t++) {
			// Four threads enqueue 200 tasks each, covering slots 0–199, 200–399 and so on.
			final int from = t * runs.length / 4;
			new Thread() {
				public void run() {
					for (int i = from; i < from + runs.length / 4; i++) {
						final int n = i;
						pool.enqueue(new Runnable() {
							public void run() {
								runs[n]++;
								done.countDown();
								// as an HttpTask ends
								pool.onTaskFinished(this);
							}
						});
					}
				}
			}.start();
		}
		done.await(10, TimeUnit.SECONDS);
		int[] once = new int[runs.length];
		Arrays.fill(once, 1);
		// Every slot must be exactly 1, so no task was lost or run twice.
		assertEquals(Arrays.toString(once), Arrays.toString(runs));
	}
}
