/*
 * Initiating connector that cycles through a list of network options and retries on a timer. start
 * schedules a daemon Timer running StartTimerTask immediately and then every reconnect interval.
 * connect takes the next host and port round-robin, skips the attempt when another connect holds
 * the ReentrantLock, and reports a failed dial to the handler as a FAILED event on a
 * FakeConnection. stop cancels the timer, closes the QConnector and then all connections; start
 * and stop both run under timerLock so they cannot interleave.
 */
package imix.ix;

import imix.internal.connection.ConnectionEvent;
import imix.internal.connection.ConnectionEventType;
import imix.internal.connection.ConnectionException;
import imix.internal.connection.ConnectionHandler;
import imix.internal.connection.NetworkOption;
import imix.internal.connection.NetworkOptionException;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

import net.alvotec.QIXCodec;
import net.dravelix.QConnector;

import org.apache.mina.common.IoHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IXInitiator extends MinaConnector {

	private QConnector connector = null;
	private int index = 0;
	private Object indexLock = new Object();
	private IoHandler ioHandler = null;
	private static Logger logger;
	private ConnectionHandler handler = null;
	private Timer startTimer = null;
	private Object timerLock = new Object();
	private ReentrantLock lock = new ReentrantLock();
	
	private final static int TIMER_PERIOD = 15;
	private int timerPeriod = TIMER_PERIOD;

	public boolean isConnected() {
		return connector.isConnected();
	}

	public IXInitiator(NetworkOption networkOption, ConnectionHandler handler) {
		super(networkOption, handler);
		ioHandler = new IXIoHandler(networkOption.getServiceNodeID(), handler,
				networkOption, this);
		this.handler = handler;
		connector = new QConnector(QIXCodec.getDefaultCodec());
		// The reconnect interval is given in seconds and kept in ms: 15 becomes 15000.
		timerPeriod = networkOption.getReconnectInterval() * 1000;
		logger = LoggerFactory.getLogger(this.getClass().getName());
		logger.debug("time period is:" + timerPeriod);
	}

	public IXInitiator(List<NetworkOption> networkOptions,
			ConnectionHandler handler) {
		super(networkOptions, handler);
		ioHandler = new IXIoHandler(networkOption.getServiceNodeID(), handler,
				networkOption, this);
		this.handler = handler;
		connector = new QConnector(QIXCodec.getDefaultCodec());
		timerPeriod = networkOption.getReconnectInterval() * 1000;
		logger = LoggerFactory.getLogger(this.getClass().getName());
		logger.debug("time period is:" + timerPeriod);
	}
	
	public boolean connect(){
		boolean getLock = false;
		String hostAddr = null;
		int port = 0;
		
		// Round-robin: with three options, successive calls use 0, 1, 2, 0; an index already past
		// the end restarts at 0.
		synchronized (indexLock) {
			if (index < networkOptions.size()) {
				networkOption = networkOptions.get(index);
				hostAddr = networkOption.getHost();
				port = networkOption.getPort();
				index++;
				if (index == networkOptions.size()) {
					index = 0;
				}
			} else {
				index = 0;
				networkOption = networkOptions.get(index);
				hostAddr = networkOption.getHost();
				port = networkOption.getPort();
				index++;
			}
		}

		try{
			// tryLock makes a concurrent attempt return false at once instead of queuing behind a
			// slow connect; getLock makes only the holder unlock, including on the early returns.
			if(lock.tryLock()){
				boolean retCode = false;
				getLock = true;
				
				if(isConnected()){
					return true;
				}
				
				try{
					retCode = connector.connect(hostAddr, port, ioHandler);
				} catch (Exception e){
					logger.error("IXInitiator start error:", e);
					retCode = false;
				}

				if( false == retCode){
					// The FakeConnection carries host:port, so the handler sees which address
					// failed.
					FakeConnection connection = new FakeConnection(networkOption.getServiceNodeID(), this);
					connection.setRemoteAddress(hostAddr+":"+port);
					ConnectionEvent failedEvent = new ConnectionEvent(connection, ConnectionEventType.FAILED);
					sendFailedEvent(failedEvent, handler, logger, connection);
					// no disconnect event is sent here
				}
				return retCode;
			}
			return false;
		} finally{
			if(getLock)
				lock.unlock();
		}
	}
	
	private void sendFailedEvent(ConnectionEvent event, ConnectionHandler handler,
			Logger logger, FakeConnection con) {
		try {
			if (null != logger) {
				logger.debug("Connect failed:" + con.getServiceNodeID());
			}
			if (null != handler && null != event) {
				// The handler runs while holding the connector's monitor.
				synchronized (con.getConnector()) {
					logger.debug("before onEvent()");
					handler.onEvent(event);
					logger.debug("after onEvent()");
				}
			} else {
				logger.warn("Handler is null or event is null, ignore");
			}
		} catch (Throwable t) {
			logger.warn("Ignore: Try to send Lost Event while: ", t);
		}
	}
	
	@Override
	public void start() throws NetworkOptionException{
		synchronized(timerLock){
			super.start();
			// Repeated start calls keep the existing schedule, though super.start runs each time.
			if (startTimer == null){
				startTimer = new Timer("IXInitiatorTimer "+networkOption.getServiceNodeID(), true);
				startTimer.schedule(new StartTimerTask(this), 0, timerPeriod);
			}
		}
	}
	
	@Override
	public void stop() throws ConnectionException {
		synchronized (timerLock) {
			super.stop();
			if (startTimer != null) {
				startTimer.cancel();
				// Cleared so a later start creates a new timer.
				startTimer = null;
			}
			try {
				connector.close();
			} catch (Exception e) {
				logger.error("IXInitiator stop error:", e);
				if (null != networkOption) {
					// The message depends on whether networkOption is set; closeAllConnection is
					// skipped when the close throws.
					throw new ConnectionException(null,
							"Can not stop this initiator!");
				}
				else
					throw new ConnectionException(null,
							"Can not stop this initiator and no service ID found!");
			}
			closeAllConnection();	
		}
	}

	protected void unbind() {
	}
	
	public void shutdown(){
		connector.shutdown();
	}
}
