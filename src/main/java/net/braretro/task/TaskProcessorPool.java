/*
 * Spreads tasks over a fixed set of TaskProcessor threads so that all tasks sharing a key run on
 * one thread, in the order they were added. Processors are built up front. Each is started lazily,
 * when a key is first bound to it or when it is found dead. All of them share the pool's
 * IProcessor for cleanup. The key-to-processor map is only ever added to.
 */
package net.braretro.task;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskProcessorPool {
	public static final int DEFAULT_PROCESSOR_CNT = 10;
	private int maxProcessCnt = 0;
	private Vector<TaskProcessor> processors = new Vector<TaskProcessor>();
	private String taskProcessorPoolName = null;
	private int index = 0;
	private ConcurrentHashMap<String, TaskProcessor> processorMap = new ConcurrentHashMap<String, TaskProcessor>();
	private AtomicBoolean bStop = new AtomicBoolean(false);
	private static Logger logger;

	private final IProcessor processor;
	public synchronized IProcessor getProcessor() {
		return processor;
	}

	/**
	 * A count of 0 becomes 1. Threads are named taskProcessorPoolName-No.0, -No.1 and so on, so
	 * the name is set before initPool runs.
	 */
	public TaskProcessorPool(int maxProcessCnt, String taskProcessorPoolName, IProcessor processor) {
		if (maxProcessCnt == 0) {
			maxProcessCnt = 1;
		}
		this.maxProcessCnt = maxProcessCnt;
		this.taskProcessorPoolName = taskProcessorPoolName;

		initPool(this.maxProcessCnt);

		logger = LoggerFactory.getLogger(this.getClass().getName());
		this.processor = processor;
	}
	/**
	 * With no pool name, threads are named TaskProcessorPool-No.0 upward.
	 */
	public TaskProcessorPool(int maxProcessCnt, IProcessor processor) {
		if (maxProcessCnt == 0) {
			maxProcessCnt = 1;
		}
		this.maxProcessCnt = maxProcessCnt;
		initPool(maxProcessCnt);

		logger = LoggerFactory.getLogger(this.getClass().getName());
		this.processor = processor;
	}

	private void initPool(int cnt) {
		int i = 0;
		TaskProcessor processor = null;

		if (cnt == 0) {
			cnt = 1;
		}
		for (i = 0; i < cnt; i++) {
			if (null != taskProcessorPoolName) {
				processor = new TaskProcessor(taskProcessorPoolName + "-No." + i);
			} else {
				processor = new TaskProcessor("TaskProcessorPool-No." + i);
			}
			processors.add(processor);
		}
	}

	public void start() {
		for (int i = 0; i != maxProcessCnt; i++) {
			processors.get(i).start(getProcessor());
		}
	}

	public boolean addTask(ITask task) {
		String key = null;
		TaskProcessor processor = null;

		key = task.getTaskKey();
	/**计算用哪个缓存队列来分摊,依据key 1.如果第一次到来，则采用轮转算法来分摊，key和缓存队列一一对应。 2.如果不是第一次到来，则从map表格里面获取到缓存队列对象来使用*/
		synchronized (this) {
			// Tasks without a key all go to processor 0. For new keys with maxProcessCnt 3, keys
			// A, B, C and D bind to processors 0, 1, 2 and 0 as index wraps.
			if (null == key) {
				processor = processors.get(0);
			} else if (processorMap.containsKey(key)) {
				processor = processorMap.get(key);
			} else {

				if (maxProcessCnt == 0) {
					return false;
				}
				processor = processors.get(index);
				index++;
				if (index == maxProcessCnt) {
					index = 0;
				}

				processorMap.put(key, processor);

				processor.start(getProcessor());
			}

			if (null == processor) {
				logger.debug("can not find processor");
				return false;
			}
			// A processor whose thread ended after a failure is restarted here before the task is
			// queued.
			if (false == processor.isAlive() && false == bStop.get()) {
				processor.start(getProcessor());
				logger.debug("start processor");
			}
		}

		// The target is chosen inside the lock, but the task is queued outside it.
		return processor.addTask(task);
	}

}
