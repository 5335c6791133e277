/*
 * Task-pool processor tied to one IXConnection: cleanup disconnects that connection and logs a
 * ConnectionException rather than throwing it.
 */
package imix.ix;

import imix.internal.connection.ConnectionException;

import net.braretro.task.IProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class IXConnectionProcessor implements IProcessor {
	private final IXConnection con;
	private static Logger logger = LoggerFactory.getLogger(
			"IXConnectionProcessor");

	public IXConnectionProcessor(IXConnection con) {
		this.con = con;
	}

	public void doCleanUp() {
		if (null != con) {
			try {
				con.disconnect();
			} catch (ConnectionException e) {
				logger.warn("doCleanUp, while met exception:", e);
			}
		}
	}
}
