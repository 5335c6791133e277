/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix.internal.connection;

import java.util.ArrayList;
import java.util.List;

public abstract class Connector {
	protected NetworkOption networkOption;
	protected List<NetworkOption> networkOptions;
	protected List<Connection> connections = new ArrayList<Connection>();
	protected Object connectionsLock = new Object();

	public Connector(NetworkOption networkOption, ConnectionHandler handler) {
		this.networkOption = networkOption;
		this.networkOptions = new ArrayList<NetworkOption>();
		this.networkOptions.add(networkOption);
	}

	public Connector(List<NetworkOption> networkOptions, ConnectionHandler handler) {
		this.networkOptions = networkOptions;
		this.networkOption = networkOptions.get(0);
	}

	public boolean isAcceptor() {
		return networkOption.isAcceptor();
	}

	public void addConnection(Connection connection) {
		synchronized (connectionsLock) {
			connections.add(connection);
		}
	}

	public void removeConnectin(Connection connection) {
		synchronized (connectionsLock) {
			connections.remove(connection);
		}
	}

	public abstract void start() throws NetworkOptionException;

	public abstract void stop() throws ConnectionException;
}
