/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix.internal.connection;

import java.util.List;

public interface ConnectorFactory {
	Connector create(NetworkOption networkOption, ConnectionHandler handler) throws NetworkOptionException;

	Connector create(List<NetworkOption> networkOptions, ConnectionHandler handler) throws NetworkOptionException;
}
