/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix.internal.connection;

public class NetworkOptionException extends Exception {
	public NetworkOptionException(String serviceNodeID, String message) {
		super(serviceNodeID + ": " + message);
	}
}
