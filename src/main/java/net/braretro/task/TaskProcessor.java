/*
 * Runs queued tasks one at a time, in the order they were added, on one daemon thread per
 * instance. addTask enqueues, start launches the thread if none is alive, and run blocks on the
 * queue until a Throwable ends the loop. After that, the failing task is told and the IProcessor
 * cleanup runs.
 */
package net.braretro.task;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskProcessor implements Runnable {
	private Thread coreThread = null;
	private LinkedBlockingQueue<ITask> taskQueue = new LinkedBlockingQueue<ITask>();
	private static Logger logger;
	
	private IProcessor processor = null;	
	private String name = null;
	public synchronized IProcessor getProcessor() {
		return processor;
	}
	public synchronized void setProcessor(IProcessor processor) {
		this.processor = processor;
	}
	public synchronized void doCleanUp() {
		if (null != processor) {
			processor.doCleanUp();
		}
	}
	/**
	 * The processor is replaced even when the thread is still alive, so a later cleanup uses the
	 * newest one. A thread that has died is replaced by a fresh one.
	 */
	public synchronized void start(IProcessor processor) {
		setProcessor(processor);

		if (coreThread != null && (false != coreThread.isAlive())) {
			logger.debug("Already started, ignore.");
			return;
		}

		coreThread = new Thread(this);
		// An unnamed instance whose JVM default name is Thread-3 becomes TaskProcessorThread-3.
		coreThread.setName(null != name ? name : "TaskProcessor" + coreThread.getName());
		coreThread.setDaemon(true);
		coreThread.start();
		logger.debug("Create thread for TaskProcessor.");
	}	
	
	public TaskProcessor() {
		logger = LoggerFactory.getLogger(this.getClass().getName());
	}
	public TaskProcessor(String name) {
		this.name = name;
		logger = LoggerFactory.getLogger(this.getClass().getName());
	}

	public int getTaskCnt(){
		return taskQueue.size();
	}
	public boolean addTask(ITask task) {
		logger.debug("add task:" + task);
		return taskQueue.add(task);
	}

	public void run() {
		ITask task = null;
		try {
			while (true) {
				task = taskQueue.take();//当队列中没有元素时则阻塞等待
				if (null != task) {

					task.process();

				}
			}
		} catch (Throwable t) {
			// Any Throwable, including one from process or from an interrupted take, stops the
			// thread. It is passed to the task most recently taken from the queue.
			if(null != task) {
				task.handleException(t);
				task = null;
			}

		} finally {
			logger.info(this + " stopped.");
			if (task != null) {
				task.handleException(new Throwable());
			}

			doCleanUp();
		}

	}

	public synchronized boolean isAlive() {
		if (null != coreThread) {
			return coreThread.isAlive();
		}
		return false;
	}
}
