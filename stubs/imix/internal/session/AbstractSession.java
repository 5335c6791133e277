/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix.internal.session;

public abstract class AbstractSession {
}
