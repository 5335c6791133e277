/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix.internal.connection;

public class ConnectionEvent {
	private final Connection connection;
	private final ConnectionEventType type;

	public ConnectionEvent(Connection connection, ConnectionEventType type) {
		this.connection = connection;
		this.type = type;
	}

	public Connection getConnection() {
		return connection;
	}

	public ConnectionEventType getType() {
		return type;
	}
}
