/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix.internal.connection;

public enum ConnectionEventType {
	CREATED, FAILED, LOST
}
