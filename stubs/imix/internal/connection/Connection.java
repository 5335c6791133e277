/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix.internal.connection;

public abstract class Connection {
	private final String serviceNodeID;

	public Connection(String serviceNodeID) {
		this.serviceNodeID = serviceNodeID;
	}

	public String getServiceNodeID() {
		return serviceNodeID;
	}

	public abstract void disconnect() throws ConnectionException;

	public abstract boolean send(String message, String id) throws ConnectionException;

	public abstract boolean send(String message, String id, int timeout) throws ConnectionException;

	public abstract boolean ack(String message, int timeout);

	public abstract boolean doNotAck(String message, int timeout);

	public abstract void inactivate() throws ConnectionException;

	public abstract String getRemoteAddress();
}
