/*
 * Abstract MINA-based Connector that adds a stop flag, heartbeat settings and an auto-ack flag on
 * top of the shared connection list. start clears the stop flag and launches a daemon timer
 * running ConnectionTimerTask every 2000 ms; stop sets the flag and cancels the timer. heartBeat
 * and closeAllConnection walk the list under connectionsLock, casting every entry to IXConnection.
 * The constructors read HeartBeat, HeartBeatInt and AutoAck from the network options.
 */
package imix.ix;

import imix.internal.connection.Connection;
import imix.internal.connection.ConnectionException;
import imix.internal.connection.ConnectionHandler;
import imix.internal.connection.Connector;
import imix.internal.connection.NetworkOption;
import imix.internal.connection.NetworkOptionException;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MinaConnector extends Connector {
  private static Logger logger;
  private Object timerLock = new Object();
  private Timer timer = null;
  /**
   * Heartbeat interval copied into each new connection by IXIoHandler; the constructors always
   * replace this default.
   */
  public int heartBeatInternal = 3;
  public AtomicBoolean enableHeartBeat = new AtomicBoolean(false);
  public static int MIN_HEARTBEATINT = 2;
  private boolean autoAck = false;

  // 停止标志
  public AtomicBoolean bStop = new AtomicBoolean(true);

  @Override
  public void start() throws NetworkOptionException {
    synchronized (timerLock) {
      // 设置停止标志
      bStop.set(false);

      // 启动心跳检查线程
      if (null == timer) {
        // The timer is created only if none exists, so repeated start calls do not add a second
        // heartbeat thread; stop nulls it because a cancelled Timer cannot be scheduled again.
        timer = new Timer("MinaConnector " + networkOption.getServiceNodeID(), true);
        timer.schedule(new ConnectionTimerTask(this), 0, 2000);
      }
    }
  }

  public void stop() throws ConnectionException {
    synchronized (timerLock) {
      // 设置停止标志
      bStop.set(true);

      if (null != timer) {
        timer.cancel();
        timer = null;
      }
    }
  }

  public void heartBeat() {
    // Does nothing unless HeartBeat was configured as Y; otherwise each non-null connection sends
    // its own heartbeat while the list is locked.
    if (false == enableHeartBeat.get()) {
      return;
    }

    IXConnection ixCon = null;

    synchronized (connectionsLock) {
      Iterator<Connection> it = connections.iterator();
      Connection connection = null;

      while (it.hasNext()) {
        connection = it.next();

        if (null != connection) {
          ixCon = (IXConnection) connection;
          ixCon.heartBeat();
        }
      }
    }
  }

  public void closeAllConnection() {
    synchronized (connectionsLock) {
      Iterator<Connection> it = connections.iterator();
      IXConnection connection = null;

      while (it.hasNext()) {
        connection = (IXConnection) it.next();

        if (null != connection) {
          connection.close();
        }
      }

      // Clearing happens after closing each entry, while still holding connectionsLock.
      connections.clear();
    }
  }

  public int getConnectionSize() {
    synchronized (connectionsLock) {
      return connections.size();
    }
  }

  public MinaConnector(NetworkOption networkOption, ConnectionHandler handler) {
    super(networkOption, handler);

    logger = LoggerFactory.getLogger(this.getClass().getName());

    String heartBeat = null;

    // Both values come from one try: a failed read or a non-numeric HeartBeatInt disables
    // heartbeats and sets the interval to Integer.MAX_VALUE, even if HeartBeat itself was read; a
    // value below MIN_HEARTBEATINT is raised to it, e.g. 1 becomes 2.
    try {
      heartBeat = networkOption.getValue("HeartBeat");
      heartBeatInternal = Integer.parseInt(networkOption.getValue("HeartBeatInt"));
    } catch (Exception e) {
      heartBeat = "N";
      heartBeatInternal = Integer.MAX_VALUE;
    }

    if (heartBeatInternal < MIN_HEARTBEATINT) {
      heartBeatInternal = MIN_HEARTBEATINT;
    }

    if (heartBeat.equalsIgnoreCase("Y")) {
      enableHeartBeat.set(true);
    } else {
      enableHeartBeat.set(false);
    }

    // Init the ack flag
    try {
      // Auto-ack defaults to on: a missing value or a read failure enables it, "Y" in any case
      // enables it, and any other text disables it.
      String strAutoAck = networkOption.getValue("AutoAck");
      if (null != strAutoAck) {
        if (strAutoAck.equalsIgnoreCase("Y")) {
          setAutoAck(true);
        } else {
          setAutoAck(false);
        }
      } else {
        setAutoAck(true);
      }
    } catch (NetworkOptionException e) {
      setAutoAck(true);
    }
  }

  public MinaConnector(List<NetworkOption> networkOptions, ConnectionHandler handler) {
    super(networkOptions, handler);
    logger = LoggerFactory.getLogger(this.getClass().getName());

    String heartBeat = null;

    try {
      // Only the first option is read; a failed read or parse falls back as in the other constructor.
      heartBeat = networkOptions.get(0).getValue("HeartBeat");
      heartBeatInternal = Integer.parseInt(networkOptions.get(0).getValue("HeartBeatInt"));
    } catch (Exception e) {
      heartBeat = "N";
      heartBeatInternal = Integer.MAX_VALUE;
    }

    if (heartBeatInternal < MIN_HEARTBEATINT) {
      heartBeatInternal = MIN_HEARTBEATINT;
    }

    if (heartBeat.equalsIgnoreCase("Y")) {
      enableHeartBeat.set(true);
    } else {
      enableHeartBeat.set(false);
    }

    // Init the ack flag
    try {
      String strAutoAck = networkOptions.get(0).getValue("AutoAck");
      if (null != strAutoAck) {
        if (strAutoAck.equalsIgnoreCase("Y")) {
          setAutoAck(true);
        } else {
          setAutoAck(false);
        }
      } else {
        setAutoAck(true);
      }
    } catch (NetworkOptionException e) {
      setAutoAck(true);
    }
  }

  public boolean isAutoAck() {
    return autoAck;
  }

  public void setAutoAck(boolean autoAck) {
    this.autoAck = autoAck;
  }

}
