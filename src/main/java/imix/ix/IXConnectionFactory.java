package imix.ix;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.mina.common.IoSession;

/**
 * Acceptors get a new connection for every session, while each initiator
 * reuses its one connection with the new session.
 */
public class IXConnectionFactory {
	/**
	 * Keyed by connector identity. Entries are never removed, so an initiator keeps one connection
	 * for its lifetime.
	 */
	private static HashMap<MinaConnector, IXConnection> initiatorPool = new LinkedHashMap<MinaConnector, IXConnection>();
	private static Object initiatorPoolLock = new Object();
	
	/**
	 * use this one method to get connection.
	 * 
	 * @param serviceNodeID
	 * @param connector
	 * @param processorCnt
	 * @param ioSession
	 * @return
	 */
	public static IXConnection getConnection(String serviceNodeID, MinaConnector connector, int processorCnt,
			IoSession ioSession) {
		IXConnection connection = null;
		if(connector.isAcceptor())
			return new IXConnection(serviceNodeID, ioSession, processorCnt, connector);
		
		synchronized(initiatorPoolLock){
			connection = initiatorPool.get(connector);
			if(null == connection){
				connection = new IXConnection(serviceNodeID, ioSession, processorCnt, connector);
				initiatorPool.put(connector, connection);
			}
			else{
				// On reuse, serviceNodeID and processorCnt are ignored. Only the session is
				// swapped, and the flags and receive clock are reset.
				connection.setIoSession(ioSession);
				connection.reset();
			}
		}
		return connection;
	}
}
