/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix.internal.connection;

public interface ConnectionHandler {
	void messageReceived(String message, Connection connection) throws DoNotCommit;

	void onEvent(ConnectionEvent event);
}
