/*
 * Bridges MINA session callbacks to IXConnection objects. sessionCreated builds a connection for a
 * new session, registers it with the MinaConnector and in a session-keyed map, then activates it
 * and queues a CREATED event. messageReceived finds the connection by session, refreshes its
 * receive time, and either queues DATA frames as IXTask work or handles ACK frames inline.
 * sessionClosed queues LOST, closes the connection and removes it from the connector and the map.
 * Handler callbacks run as tasks on each connection's queue, not on the MINA callback thread.
 */
package imix.ix;

import imix.internal.connection.ConnectionEventType;
import imix.internal.connection.ConnectionHandler;
import imix.internal.connection.Connector;
import imix.internal.connection.NetworkOption;
import imix.internal.connection.NetworkOptionException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IXIoHandler implements IoHandler {
	private String serviceNodeID = null;
	private ConnectionHandler connectionHandler = null;
	private Object sessionsLock = new Object();
	private Map<IoSession, IXConnection> ioSessions = new LinkedHashMap<IoSession, IXConnection>();
	private NetworkOption option = null;
	private static Logger logger;
	private MinaConnector connector = null;

	/**
	 * The ProcessorCount option sets the connection's processor count; a missing option or a
	 * non-numeric value falls back to 0, e.g. "4" gives 4 and "four" gives 0.
	 */
	private IXConnection buildConnection(IoSession iosession) {
		int processorCnt = 0;
		IXConnection connection = null;
		String strProcessorCnt = null;

		try {
			strProcessorCnt = option.getValue("ProcessorCount");

		} catch (NetworkOptionException e) {
			strProcessorCnt = null;
		}

		if (null != strProcessorCnt) {
			try {
				processorCnt = Integer.parseInt(strProcessorCnt);
			} catch (NumberFormatException e) {
				processorCnt = 0;
			}
		}
		
		connection = IXConnectionFactory.getConnection(serviceNodeID, connector, processorCnt, iosession);
		connection.setAutoAck(connector.isAutoAck());
		connection.setHeartBeatInt(connector.heartBeatInternal);

		// 授予MinaConnector的连接列表
		connector.addConnection(connection);

		// Removing before put moves an already-registered session to the end of the
		// LinkedHashMap's insertion order, which a plain put would leave unchanged.
		synchronized (sessionsLock) {
			if (ioSessions.containsKey(iosession)) {
				ioSessions.remove(iosession);
				ioSessions.put(iosession, connection);
			} else {
				ioSessions.put(iosession, connection);
			}
		}

		return connection;
	}

	private IXConnection findConnection(IoSession iosession) {
		synchronized (sessionsLock) {
			if (ioSessions.containsKey(iosession)) {
				return ioSessions.get(iosession);
			} else {
				return null;
			}
		}
	}

	private void removeConnection(IoSession iosession) {
		synchronized (sessionsLock) {
			if (ioSessions.containsKey(iosession)) {
				ioSessions.remove(iosession);
			}
		}
	}

	/**
	 * Returns whatever addTask reports; the event reaches connectionHandler only when the queued
	 * task runs.
	 */
	private boolean eventCallback(IXConnection connection, ConnectionEventType type) {
		return connection.addTask(new IXTask(connection, connectionHandler, type));
	}

	private boolean messageRcvCallback(IXConnection connection, IXMessage message) {
		return connection.addTask(new IXTask(connection, connectionHandler, message));
	}

	public void exceptionCaught(IoSession iosession, Throwable throwable) throws Exception {
		logger.error("IXIohandle find an exception on " + iosession + ":", throwable);
	}

	private boolean processDataMsg(IXConnection iXConnection, IoSession iosession, IXMessage iXMsg) {
		boolean retCode = false;

		// An inactive connection refuses the frame by answering with an ACK that carries the same
		// id and a "Connection Inactive" text, and false is returned; messageReceived ignores the
		// result.
		if (iXConnection.isActive()) {
			retCode = messageRcvCallback(iXConnection, iXMsg);
			logger.debug("find connection and call back return: " + retCode);
		} else {
			iXConnection.sendRaw(IXMessage.ACK, iXMsg.id, "Connection Inactive");
			logger.debug("find connection but not active :" + iosession);
		}

		return retCode;
	}

	private void processAckMsg(IXConnection iXConnection, IoSession iosession, IXMessage iXMsg) {
		// An empty id marks a control frame: null content is a plain heartbeat, PING is answered
		// with a pong, PONG is recorded, and any other text is read as a new heartbeat interval,
		// e.g. "5" sets 5 while "abc" is only logged. A non-empty id answers a pending send
		// through ackMsg.
		if (iXMsg.id.length() == 0) {
			if (iXMsg.message == null) {
				logger.debug("Received heartbeat from " + iXConnection);
			} else if (iXMsg.message.equals(IXConnection.PING)) {
				logger.debug("Received a ping from " + iXConnection);
				if (iXConnection.sendPong()) {
					logger.debug("Send pong to " + iXConnection + " finsihed");
				} else {
					logger.debug("Send pong to " + iXConnection + " failed.");
				}
			} else if (iXMsg.message.equals(IXConnection.PONG)) {
				logger.debug("Received a pong from " + iXConnection);
				iXConnection.recvPONG();
			} else {
				logger.debug("Received a heartbeat internal from " + iXConnection);

				int hbtint = 0;
				try {
					hbtint = Integer.parseInt(iXMsg.message);
					iXConnection.setHeartBeatInt(hbtint);

					logger.debug("set heartbeat interal to: " + hbtint);
				} catch (Exception e) {
					logger.debug("Parse heartbeat internal error.");
				}
			}
		} else {
			iXConnection.ackMsg(iXMsg.id, iXMsg.message);
		}
	}

	public void messageReceived(IoSession iosession, Object obj) throws Exception {
		// The cast requires every object delivered here to be an IXMessage; anything else throws
		// ClassCastException.
		IXMessage iXMsg = (IXMessage) obj;
		IXConnection iXConnection = null;

		logger.debug("Rcv message:" + iXMsg.toString());

		iXConnection = findConnection(iosession);
		if (null != iXConnection) {
			// update the last receive message time
			iXConnection.updateRcvMsgTime();
			logger.debug("UpdateRcvMsgTime: " + iXConnection);

			// The receive time is refreshed before dispatch, so even frames of a type other than
			// DATA or ACK, which are otherwise dropped, count as traffic.
			if (iXMsg.type == IXMessage.DATA) {
				processDataMsg(iXConnection, iosession, iXMsg);
			} else if (iXMsg.type == IXMessage.ACK) {
				processAckMsg(iXConnection, iosession, iXMsg);
			}
		} else {
			logger.info("Can not find the connection for " + iosession + ", ignore.");
		}
	}

	public void messageSent(IoSession iosession, Object obj) throws Exception {

	}

	public void sessionClosed(IoSession iosession) throws Exception {
		IXConnection connection = null;
		try {
			connection = findConnection(iosession);
			if (null != connection) {
				// Marking the connection inactive first makes processDataMsg refuse further data
				// frames for it instead of queuing them.
				connection.inactivate();
				eventCallback(connection, ConnectionEventType.LOST);
				connection.close();
				connection.connectionClosed();

				Connector connector = connection.getConnector();
				if (null != connector && connector.isAcceptor()) {
					// Acceptor-side connections also get a StopTask, whose process always throws,
					// queued after the LOST task.
					connection.addTask(new StopTask(connection));
				}

			} else {
				logger.info("Can not find IXConnection, ignore the close event.");
			}
		} finally {
			logger.info("TCP connection " + iosession + " has been closed.");

			// Cleanup sits in finally so removal from the connector and from ioSessions happens
			// even when a close step throws.
			if (null != connector) {
				connector.removeConnectin(connection);
			}
			removeConnection(iosession);
		}
	}

	public void sessionCreated(IoSession iosession) throws Exception {
		IXConnection connection = null;

		// 停止状态不接受连接
		if (true == connector.bStop.get()) {
			logger.info("Connector stopped, close new TCP connection");

			// 直接关闭连接
			iosession.close();
			return;
		}

		if (connector instanceof IXAcceptor) {
			IXAcceptor acceptor = (IXAcceptor) connector;

			if (false == acceptor.isEnable()) {
				iosession.close();
				return;
			}
		}

		connection = buildConnection(iosession);
		connection.updateRcvMsgTime();

		// The stop flag is checked again because stop may have been called while the connection
		// was being built; in that case the connection is never activated and no CREATED event is
		// queued.
		if (connector.bStop.get()) {
			connector.stop();
		} else {
			// 激活连接对象
			connection.activate();
			eventCallback(connection, ConnectionEventType.CREATED);
			logger.info("TCP connection " + iosession + " has been created.");
		}
	}

	public void sessionIdle(IoSession iosession, IdleStatus idlestatus) throws Exception {
	}

	public void sessionOpened(IoSession iosession) throws Exception {
	}

	/**
	 * The connector must be a MinaConnector; the cast throws ClassCastException otherwise.
	 */
	public IXIoHandler(String serviceNodeID, ConnectionHandler handler, NetworkOption option, Connector connector) {
		this.connectionHandler = handler;
		this.serviceNodeID = serviceNodeID;
		this.option = option;
		this.connector = (MinaConnector) connector;
		logger = LoggerFactory.getLogger(this.getClass().getName());
	}
}
