/*
 * Drives TaskProcessorPool with tasks that either record their number and running thread or throw
 * a preset failure. One test queues 50 tasks under one key on a three-thread pool and polls for up
 * to five seconds. It expects the tasks to run in queue order on a single thread. The other test
 * uses a one-thread pool whose processor's doCleanUp releases a latch, and expects the thrown
 * exception to reach the task's handleException.
 */
package net.braretro.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Test;

public class TaskProcessorPoolTest {

	/** Records its number and thread, or throws the given failure. */
	static class Task implements ITask {
		final String key;
		final int number;
		final List<Integer> order;
		final Set<Thread> threads;
		final RuntimeException failure;
		final List<Throwable> handled = new Vector<Throwable>();

		Task(String key, int number, List<Integer> order, Set<Thread> threads, RuntimeException failure) {
			this.key = key;
			this.number = number;
			this.order = order;
			this.threads = threads;
			this.failure = failure;
		}

		public boolean process() {
			if (failure != null) {
				throw failure;
			}
			threads.add(Thread.currentThread());
			order.add(number);
			return true;
		}

		public void handleException(Throwable e) {
			handled.add(e);
		}

		public String getTaskKey() {
			return key;
		}
	}

	@Test
	public void testTasksWithOneKeyRunInOrderOnOneThread() throws Exception {
		TaskProcessorPool pool = new TaskProcessorPool(3, "pool", null);
		List<Integer> order = new Vector<Integer>();
		Set<Thread> threads = Collections.synchronizedSet(new HashSet<Thread>());
		List<Integer> expected = new ArrayList<Integer>();
		for (int i = 0; i < 50; i++) {
			pool.addTask(new Task("key", i, order, threads, null));
			expected.add(i);
		}
		// Waits at most 100 rounds of 50 ms, stopping early once every task has recorded its
		// number.
		for (int i = 0; i < 100 && order.size() < expected.size(); i++) {
			Thread.sleep(50);
		}
		Assert.assertEquals(expected, order);
		Assert.assertEquals(1, threads.size());
	}

	@Test
	public void testThrowingTaskGetsHandleException() throws Exception {
		final CountDownLatch cleanedUp = new CountDownLatch(1);
		TaskProcessorPool pool = new TaskProcessorPool(1, new IProcessor() {
			public void doCleanUp() {
				cleanedUp.countDown();
			}
		});
		RuntimeException failure = new RuntimeException("task failed");
		// order and threads stay null because process throws before it touches them.
		Task task = new Task("key", 0, null, null, failure);
		pool.addTask(task);

		// The latch releasing is taken as the point after which handled holds the failure.
		Assert.assertTrue(cleanedUp.await(5, TimeUnit.SECONDS));
		Assert.assertSame(failure, task.handled.get(0));
	}
}
