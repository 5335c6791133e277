/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix.internal.connection;

import java.util.HashMap;
import java.util.Map;

public class NetworkOption {
	public static final int DEFAULT_RECONNECT_INTERVAL = 15;

	private final String serviceNodeID;
	private final boolean acceptor;
	private final String host;
	private final int port;
	private final Map<String, String> values = new HashMap<String, String>();

	public NetworkOption(String serviceNodeID, boolean isAcceptor, String host, int port) {
		this.serviceNodeID = serviceNodeID;
		this.acceptor = isAcceptor;
		this.host = host;
		this.port = port;
	}

	public String getServiceNodeID() {
		return serviceNodeID;
	}

	public boolean isAcceptor() {
		return acceptor;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public void setValue(String key, String value) {
		values.put(key, value);
	}

	public String getValue(String key) throws NetworkOptionException {
		if (!values.containsKey(key)) {
			throw new NetworkOptionException(serviceNodeID, key + " is not set");
		}
		return values.get(key);
	}

	/** In seconds. */
	public int getReconnectInterval() {
		try {
			return Integer.parseInt(getValue("ReconnectInterval"));
		} catch (Exception e) {
			return DEFAULT_RECONNECT_INTERVAL;
		}
	}
}
