/*
 * Task queued by IXIoHandler for closed acceptor-side connections: process always throws, and
 * handleException closes the connection it was built with.
 */
package imix.ix;

import net.braretro.task.ITask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopTask implements ITask {

	private IXConnection connection;
	private static Logger logger;

	public StopTask(IXConnection connection) {
		this.connection = connection;
		logger = LoggerFactory.getLogger(this.getClass().getName());
	}

	public String getTaskKey() {
		return null;
	}

	/**
	 * A task made with a null connection skips the close.
	 */
	public void handleException(Throwable t) {
		if (connection != null) {
			logger.warn(connection + " will be closed.");
			connection.close();
		}
	}

	public boolean process() {
		throw new RuntimeException("Stop Processor!");
	}

}
