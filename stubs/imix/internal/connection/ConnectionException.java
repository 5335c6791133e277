/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix.internal.connection;

public class ConnectionException extends Exception {
	public ConnectionException(Connection connection, String message) {
		super(message);
	}
}
