/*
 * Wraps one MINA IoSession as a connection that sends data messages and waits for per-id
 * acknowledgements, sends raw ACK control frames, and keeps the link alive with heartbeats. send
 * writes a DATA message, then blocks on a per-id IXSendLock until ackMsg or connectionClosed sets
 * its info and notifies it; a null info after the wait counts as success. Each heartBeat call
 * sends the interval once on the initiating side, sends a heartbeat after heartBeatInt ms without
 * sending, pings once when receiving goes quiet and closes the session past maxGap. insertIDMsg
 * and getAndRemoveID keep two inverse maps so an ack can find its id from the message text.
 */
package imix.ix;

import imix.internal.connection.Connection;
import imix.internal.connection.ConnectionException;
import imix.internal.connection.Connector;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import net.braretro.task.ITask;
import net.braretro.task.TaskProcessorPool;

import org.apache.mina.common.CloseFuture;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IXConnection extends Connection {
	/** send with Ack connection lock */
	private Map<String, IXSendLock> connectionLocks = new ConcurrentHashMap<String, IXSendLock>();
	private IoSession ioSession = null;
	private TaskProcessorPool processorPool = null;
	private Object TaskProcessorPoolLock = new Object();
	public static final int DEFAULT_PROCESSOR_CNT = 5;
	public int maxProcessorCnt = DEFAULT_PROCESSOR_CNT;
	private static Logger logger;
	private MinaConnector connector = null;
	private AtomicBoolean bActive = new AtomicBoolean(true);
	private HashMap<String, String> idMsgPool = new HashMap<String, String>();
	private HashMap<String, String> msgIDPool = new HashMap<String, String>();
	private AtomicLong lastRcvMsgTime = new AtomicLong(0);
	private AtomicLong lastSndMsgTime = new AtomicLong(0);
	// default value is 3s
	public static int HEART_BEAT_INTERNAL = 3;
	/**
	 * Held in ms: the 3 s default gives 3000, and maxGap is three intervals, 9000 ms;
	 * setHeartBeatInt recomputes both together.
	 */
	private int heartBeatInt = HEART_BEAT_INTERNAL * 1000;
	private int maxGap = heartBeatInt * 3; //ms
	public static String PING = "PING";
	public static String PONG = "PONG";
	private Object pingLock = new Object();
	/**
	 * Guarded by pingLock; true while a PING is outstanding, cleared by recvPONG or reset, so one
	 * quiet spell sends at most one PING.
	 */
	private boolean sendPing = false;
	/**
	 * Set once the interval frame is written, so heartBeatInternal sends it only once until reset
	 * clears it.
	 */
	private boolean sendHbtInt = false;
	
	private boolean autoAck = false;
	
	/**
	 * Stamps the receive time as now, so a connection reused with a new session does not time out
	 * at once on the old session's silence.
	 */
	public void reset(){
		sendPing = false;
		sendHbtInt = false;
		autoAck = false;
		updateRcvMsgTime();
		bActive.set(true);
	}
	public AtomicBoolean blockEvent = new AtomicBoolean(false);
	
	public void recvPONG(){
		synchronized (pingLock) {
			sendPing = false;	
		}
	}
	
	public void updateRcvMsgTime(){
		lastRcvMsgTime.set(System.currentTimeMillis());
	}
	
	public void updateSenMsgTime(){
		lastSndMsgTime.set(System.currentTimeMillis());
	}
	
	private boolean needSendHeartBeat(){
		// Any frame through sendRaw stamps the send time before and after writing, so any outgoing
		// traffic postpones the heartbeat.
		return System.currentTimeMillis() - lastSndMsgTime.get() >= heartBeatInt;
	}
	
	/**
	 * Three bands of receive silence. With heartBeatInt 3000 and maxGap 9000: a gap of 2000
	 * returns false; 5000 is above 4500, so one PING is sent and false returned; 9000 or more
	 * returns true. Gaps from 3000 up to 4500 fall to the last branch and return false.
	 */
	private boolean heartBeatTimeout() {
		long gap = System.currentTimeMillis() - lastRcvMsgTime.get();
		
		if (gap < heartBeatInt) {
			return false;
		} else if (gap > heartBeatInt*1.5 && gap < maxGap) {
			logger.debug("gap:" + gap + " heartbeatInt*1.5:"
					+ heartBeatInt * 1.5 + " maxgap:" + maxGap);
			synchronized (pingLock) {
				if (!sendPing) {
					if (sendPing())
						logger.debug("Sending PING ok!");
					else
						logger.info("sending PING error!");
					// Set even when the PING write fails, so no further PING goes out until
					// recvPONG or reset clears it.
					sendPing = true;
				} else {
					logger.debug("Already sent PING, waiting for response!");
				}
			}
			return false;
		} else if (gap >= maxGap) {
			logger.debug("HeartBeat TimeOut. Gap:" + gap + " MaxGap:" + maxGap
					+ " for " + this);
			return true;
		} else {
			return false;
		}
	}
	
	private void heartBeatInternal(){
		// Only a non-acceptor tells the peer its interval, in seconds, as the data of an ACK frame
		// with an empty id.
		if(!connector.isAcceptor() && !sendHbtInt) {
			if(sendHeartBeatInternal(heartBeatInt/1000)){
				sendHbtInt = true;
				updateSenMsgTime();
				logger.debug("send heartbeat internal finished.");
			}
			else
				logger.info("send heartbeat internal failed.");
		}
	}
	
	public boolean sendHeartBeatInternal(int internal) {
		String id = "";
		String data = "" + internal;
		// Control frames wait up to HEART_BEAT_INTERNAL * 1000 ms, 3000 by default, for the write,
		// independent of this connection's own interval.
		return sendRaw(IXMessage.ACK, id, data, HEART_BEAT_INTERNAL * 1000);
	}

	private boolean sendHeartBeat() {
		String id = "";
		String data = "";
		return sendRaw(IXMessage.ACK, id, data, HEART_BEAT_INTERNAL * 1000);
	}
	
	public boolean sendPing(){
		return sendRaw(IXMessage.ACK, "", PING, HEART_BEAT_INTERNAL * 1000);
	}
	
	public boolean sendPong(){
		return sendRaw(IXMessage.ACK, "", PONG, HEART_BEAT_INTERNAL * 1000);
	}

	public boolean heartBeat() {
		boolean retCode = false;
		// A local copy, so a concurrent setIoSession cannot swap the session between the null
		// check and isConnected.
		IoSession ioS = ioSession;
		// A disconnected or inactive connection reports success, so the caller sees no new failure
		// from it.
		if(null != ioS && !ioS.isConnected()){
			logger.debug("Already disconnected, ignore heartbeat.");
			return true;
		}
		
		if (!bActive.get()){
			logger.debug("Connection Not Active, ignore heartbeat " + this);
			return true;
		}
		
		// send heartbeat interval to acceptor
		heartBeatInternal();
		
		// send heartbeat
		if( needSendHeartBeat() ){
			retCode = sendHeartBeat();
			if( true == retCode )
				logger.debug("send heartbeat");
			else
				logger.debug("send heartbeat failed");
		}
		else retCode = true;

		// detect heartbeat timeout
		if( heartBeatTimeout() ){
			// The close waits up to one interval; false is returned only when the close completes,
			// while a close that times out keeps the result of the heartbeat send.
			logger.info("Detect a heartbeat timeout on "+this);
			if(null != ioSession && ioSession.isConnected()){
				CloseFuture cf = ioSession.close();
				if( cf.join(heartBeatInt)){
					logger.info("Close ioSession: "+this+" finished.");
					retCode = false; // set retCode false event occure there
				}
				else{
					logger.info("Close ioSession timeout.");
				}
			}
			else 
				retCode = true;
		}
		return retCode;
	}

	/**
	 * A duplicate id is logged and rejected, and the maps stay unchanged. A message text that is
	 * already held moves to the new id, so the two maps stay inverses.
	 */
	public boolean insertIDMsg(String id, String message) {
		boolean retCode = false;
		synchronized (idMsgPool) {
			logger.debug("[ID-Message] id:" + id + " msg:" + message);
			if (idMsgPool.containsKey(id)) {
				logger.error("already has an ID:" + id + " while adding message: " + message);
			} else {
				idMsgPool.put(id, message);
				// put returns the id that previously held this text; removing it keeps one id per
				// message. Inserting ("1","A") then ("2","A") leaves only 2→A and A→2.
				String oldID = msgIDPool.put(message, id);
				if (null != oldID) {
					idMsgPool.remove(oldID);
				}
				retCode = true;
			}
		}
		return retCode;
	}

	public String getAndRemoveID(String message) {
		String id = null;
		// Both maps are guarded by the idMsgPool monitor.
		synchronized (idMsgPool) {
			// containsValue scans idMsgPool; both entries are then removed, so a second ack for
			// the same text finds no id and returns false.
			if (idMsgPool.containsValue(message)) {
				id = msgIDPool.get(message);
				idMsgPool.remove(id);
				msgIDPool.remove(message);
			}
		}
		return id;
	}

	public boolean hasMessage(String message) {
		synchronized (idMsgPool) {
			return idMsgPool.containsValue(message);
		}
	}

	/**
	 * Each registered lock gets a non-null info and one notify, so a send blocked in wait returns
	 * and reports failure.
	 */
	public void connectionClosed() {
		IXSendLock lock = null;
		// wake up every waiting sender with a connection lost info
		for (String id : connectionLocks.keySet()) {
			lock = connectionLocks.get(id);
			synchronized (lock) {
				lock.info = "CONNETION LOST";
				lock.notify();
			}
		}
	}

	public boolean addTask(ITask task) {
		// processorPool is built by the constructors, so it is set once construction finishes.
		return processorPool.addTask(task);
	}

	/**
	 * wake up a waiting lock
	 * @param id
	 * @param ackInfo
	 */
	public void ackMsg(String id, String ackInfo) {
		IXSendLock lock = null;
		// An id with no registered lock is ignored. A null ackInfo means success to the waiting
		// send; any other text is logged there as an error.
		if (connectionLocks.containsKey(id)) {
			lock = connectionLocks.get(id);
			synchronized (lock) {
				lock.info = ackInfo;
				lock.notify();
			}
		}
	}

	public IoSession getIoSession() {
		return ioSession;
	}

	// Used when the connection is reused with a new session
	public void setIoSession(IoSession ioSession){
		// IXConnectionFactory calls this for initiators and then reset.
		this.ioSession = ioSession;
	}
	
	@Override
	public String toString() {
		if (null != ioSession) {
			String retStr = null;
			retStr = "L:" + ioSession.getLocalAddress().toString() + " R:"
					+ ioSession.getRemoteAddress().toString() + "<"
					+ getServiceNodeID() + ">)";
			return "IXConnection(" + retStr;	
		} else
			return super.toString();
	}

	public IXConnection(String serviceNodeID, IoSession ioSession,
			int processorCnt, MinaConnector connector) {
		super(serviceNodeID);
		this.connector = connector;
		this.ioSession = ioSession;
		// In a new instance processorPool is null, so each connection builds its own pool named by
		// node id and session, whose processor disconnects this connection on cleanup.
		synchronized (TaskProcessorPoolLock) {
			if (null == processorPool) {
				processorPool = new TaskProcessorPool(processorCnt,
						serviceNodeID + "#" + ioSession.toString(),
						new IXConnectionProcessor(this));
			}
			reset();
		}
		logger = LoggerFactory.getLogger(this.getClass().getName());
	}

	public IXConnection(String serviceNodeID, IoSession ioSession,
			MinaConnector connector) {
		super(serviceNodeID);
		this.connector = connector;
		this.ioSession = ioSession;
		synchronized (TaskProcessorPoolLock) {
			if (null == processorPool) {
				// Same as the other constructor but sized by maxProcessorCnt, 5 by default.
				processorPool = new TaskProcessorPool(maxProcessorCnt,
						serviceNodeID + "#" + ioSession.toString(),
						new IXConnectionProcessor(this));
			}
			reset();
		}
		logger = LoggerFactory.getLogger(this.getClass().getName());
	}

	@Override
	public void disconnect() throws ConnectionException {
		// not stop processor here
		bActive.set(false);
		logger.debug("Set Active false.");
		logger.debug("processorPool set stop");
		ioSession.close();
		logger.debug("ioSession has been closed.");
	}

	public void close() {
		try {
			disconnect();
		} catch (ConnectionException e) {
			logger.warn("Exception while close() ", e);
		}
	}

	@Override
	public boolean send(String message, String id) throws ConnectionException {
		// A timeout of 0 makes send wait for both the write and the ack without limit.
		return send(message, id, 0);
	}
	
	public boolean sendRaw(byte type, String id, String message) {
		return sendRaw(type, id, message, -1);
	}

	/**
	 * 
	 * @param type
	 * @param id
	 * @param message
	 * @param timeout
	 *            (ms) if -1 will be wait infinite time if =0 will be non-block
	 *            send
	 * @return
	 */
	public boolean sendRaw(byte type, String id, String message, int timeout) {
		// A null session returns false. With timeout 0 the result is true as soon as the write is
		// queued, without checking it was written.
		boolean retCode = false;
		WriteFuture wf = null;

		updateSenMsgTime();
		// acquire lock
		if (null != ioSession) {
			// Writes are serialized on the session object.
			synchronized (ioSession) {
				wf = ioSession.write(new IXMessage(type, id, message));
			}
			if (timeout < 0)
				wf.join();
			else {
				if (timeout == 0)
					return true;
				wf.join(timeout);
			}

			if (wf.isWritten()){
				retCode = true;
				updateSenMsgTime();
			}
			else
				retCode = false;
		}
		return retCode;
	}

	// operation with connectionLocks should be synchronized
	private IXSendLock getSendLock(String id) {
		IXSendLock lock = null;
		if (null == id)
			id = "NULL";
		synchronized (connectionLocks) {
			lock = connectionLocks.get(id);
			if (null == lock) {
				lock = new IXSendLock();
				lock.info = "DEFAULT_INIT";
				connectionLocks.put(id, lock);
			}
		}
		return lock;
	}

	/**
	 * if wait infinite time or wait active. use timeout=-1
	 * 
	 * @param message
	 * @param id
	 * @param timeout
	 * @return
	 * @throws ConnectionException
	 */
	public boolean send(String message, String id, int timeout)
			throws ConnectionException {
		IXSendLock lock = null;

		boolean retCode = false;
		WriteFuture wf = null;
		// timeout is in seconds here: 5 gives 5000 ms for both the write join and the ack wait; 0
		// or negative waits without limit.
		int waitSec = timeout * 1000;

		if (id == null)
			id = "NULL";

		lock = getSendLock(id);
		/**
		 * Some bugs here Not set one send lock, but synchronized on two,
		 * maybe cause deadlock.
		 */
		synchronized (lock.lock) {
			/* when set lock.info before synchronized(lock) 
			 * it will try wait after another set info and notify
			 */
			// acquire lock
			synchronized (lock) {
				IoSession io = ioSession;
				// Set while holding the lock monitor, which wait later releases, so an ackMsg
				// arriving between the write and the wait blocks until the wait begins and is not
				// lost; if no ack comes, info stays TIME_OUT and the send fails even when written.
				lock.info = "TIME_OUT";
				if (null != io && !io.isClosing()) {
					logger.debug("begin msg with id:" + id);
					wf = io.write(new IXMessage(IXMessage.DATA, id,
							message));
					if (waitSec > 0) {
						wf.join(waitSec);
					} else {
						// Without a timeout, keeps joining until the message is written or the
						// session drops or starts closing.
						while (io.isConnected() && !io.isClosing() && !wf.isWritten()) {
							wf.join();	
						}
					}
					
					if (wf.isWritten()) {
						retCode = true;
					}
					else
						retCode = false;
					
					try {
						if (waitSec > 0)
							lock.wait(waitSec);
						else
							lock.wait();
						
						// Only a null ackInfo from ackMsg counts as acknowledged.
						if (lock.info != null) {
							logger.error("ACK With Error info:" + lock.info 
									+ "\n\t while sending " + message
									+ "\n\t id:" + id);
							retCode = false;
						}
					} catch (InterruptedException e) {
						logger.error("Send without ACK msg:", e);
						throw new ConnectionException(this, "send wait has been broken by others");
					}
				} else {
					retCode = false;
					logger.warn("Can not find session or session is already closing.");
				}
			}
		}

		return retCode;
	}
	
	/**
	 * when does not know the IDs try this function
	 * 
	 * @param message
	 * @param timeout
	 * @return return false if send-ack failed or message not found.
	 */
	public boolean ack(String message, int timeout) {
		return ackFromMessage(message, null, timeout);
	}
	
	/**
	 * Send Ack with any errInfo
	 * 
	 * @param message
	 * @param errInfo
	 * @param timeout
	 * @return
	 */
	public boolean ackError(String message, String errInfo, int timeout) {
		return ackFromMessage(message, errInfo, timeout);
	}
	
	/**
	 * Private method to send Ack with any errInfo
	 * this method will check the message for any ID.
	 * and send out the errInfo, if no ID found, do nothing.
	 * 
	 * @param message
	 * @param errInfo
	 * @param timeout
	 * @return
	 */
	private boolean ackFromMessage(String message, String errInfo, int timeout) {
		// Returns false when no id is recorded for the text; otherwise sends an ACK carrying the
		// id and errInfo, null for a plain ack or "DoNotAck" from doNotAck, with timeout in ms as
		// sendRaw takes it.
		logger.debug("try to ack from message:" + message);
		String id = null;
		id = getAndRemoveID(message);
		if (id == null) {
			return false;
		}
		else {
			return sendRaw(IXMessage.ACK, id, errInfo, timeout);
		}
	}

	public void activate() throws ConnectionException {
		bActive.set(true);
		logger.info("activate connection: " + this);
	}

	public void inactivate() throws ConnectionException {
		bActive.set(false);
		/*
		 * Does not set ioSession idle.
		 */
	}

	public boolean isActive() {
		return bActive.get();
	}

	public boolean doNotAck(String message, int timeout) {
		return ackError(message, "DoNotAck", timeout);
	}

	public String getRemoteAddress() {
		if (null != ioSession)
			return ioSession.getRemoteAddress().toString();
		return null;
	}

	public int getHeartBeatInt() {
		return heartBeatInt / 1000;
	}

	/**
	 * Takes seconds with a floor of HEART_BEAT_INTERNAL: 2 becomes 3, giving 3000 ms and maxGap
	 * 9000; 10 gives 10000 and 30000.
	 */
	public void setHeartBeatInt(int heartBeatInt) {
		int hbt = heartBeatInt;
		if (hbt < HEART_BEAT_INTERNAL)
			hbt = HEART_BEAT_INTERNAL;
		maxGap = hbt * 1000 * 3;
		this.heartBeatInt = hbt * 1000;
	}

	public boolean isAutoAck() {
		return autoAck;
	}

	public void setAutoAck(boolean autoAck) {
		this.autoAck = autoAck;
	}

	public boolean isStop(){
		// The stop flag is the connector's own, shared with it.
		return connector.bStop.get();
	}
	
	public AtomicBoolean stopFlag(){
		return connector.bStop;
	}
	
	public Connector getConnector(){
		return connector;
	}
}
