/*
 * Queued unit of work for one IXConnection, built by IXIoHandler either from a connection event or
 * from a received frame. process dispatches on the content: no message means an event for the
 * ConnectionHandler, a DATA frame is handed to the handler and then acknowledged, and an ACK frame
 * resolves a pending send. Event delivery is filtered by the connection's stop state under its
 * stopFlag monitor, so a stopped connection swallows its own CREATED and FAILED events and the
 * LOST it causes itself.
 */
package imix.ix;

import imix.internal.connection.ConnectionEvent;
import imix.internal.connection.ConnectionEventType;
import imix.internal.connection.ConnectionException;
import imix.internal.connection.ConnectionHandler;
import imix.internal.connection.DoNotCommit;

import net.braretro.task.ITask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.Utils;

/**
 * 
 * @ClassName: IXTask
 * @Function: 任务对象。<br />
 * 
 */
class IXTask implements ITask {
  public ConnectionEventType eventType = null;
  public IXMessage message = null;
  public ConnectionHandler handle = null;
  public IXConnection connection = null;
  private static Logger logger;

  @Override
  public String toString() {
    return "IXTask:" + getTaskKey() + ":" + message;
  }

  private void processEvent() {
    ConnectionEvent event = new ConnectionEvent(connection, eventType);

    logger.debug("event: " + event.getType() + " on Connection: " + connection);

    // While stopped, a CREATED event sets blockEvent and disconnects, so the LOST that disconnect
    // produces is swallowed once by clearing blockEvent; FAILED is dropped, and a LOST without
    // blockEvent still reaches the handler.
    synchronized (connection.stopFlag()) {
      if (connection.isStop() && (event.getType() == ConnectionEventType.CREATED || event.getType() == ConnectionEventType.FAILED)) {
        if (event.getType() == ConnectionEventType.CREATED) {
          try {
            connection.blockEvent.getAndSet(true);
            connection.disconnect();
          } catch (ConnectionException e) {
            logger.info("Try to disconnect while:", e);
          }

          logger.info("Ignore this event while connector stopped.");
        }
      } else if (connection.isStop() && event.getType() == ConnectionEventType.LOST) {
        if (connection.blockEvent.get()) {
          connection.blockEvent.getAndSet(false);
        } else {
          handle.onEvent(event);
        }
      } else {
        handle.onEvent(event);
      }
    }

    logger.debug("event: " + event + " process finished.");
  }

  private void processData() {
    boolean thisMsgAcked = false;

    try {
      // The id is recorded against the text before the handler runs; the later ack and ackError
      // calls are given only the text.
      connection.insertIDMsg(message.id, message.message);

      logger.debug("Call ID:" + message.id + " message:" + message.message + " from connection: " + connection);
      handle.messageReceived(message.message, connection);
      if (connection.isAutoAck()) {
        connection.ack(message.message, -1);
      }
      logger.debug("Call ID:" + message.id + " message:" + message.message + " from connection: " + connection + " end");
    } catch (DoNotCommit doNotCmt) {
      if (false == thisMsgAcked) {
        connection.ackError(message.message, "DoNotCommit", -1);
        thisMsgAcked = true;
      }
      logger.debug(Utils.getCallTrace() + ", DoNotCommit exception:", doNotCmt);
    } catch (Exception e) {
      if (false == thisMsgAcked) {
        connection.ackError(message.message, "Exception", -1);
        thisMsgAcked = true;
      }
      logger.error(Utils.getCallTrace() + ", exception:", e);
    }
  }

  /*
   * type==DATA 用于处理消息
   * type==ACK 用于处理应答
   * message==null 用于处理事件
   */
  public boolean process() {
    boolean retCode = false;

    logger.debug("Process task:" + this.toString());

    if (message == null) {
      // Events of a non-acceptor connector are serialized on the connector's monitor; acceptor
      // connections process events without that lock. Every branch returns false.
      if (!connection.getConnector().isAcceptor()) {
        synchronized (connection.getConnector()) {
          processEvent();
        }
      } else {
        processEvent();
      }
    } else if (message.type == IXMessage.DATA) {
      processData();
    } else if (message.type == IXMessage.ACK) {
      logger.debug("Rcv ack with id:" + message.id + " msg: " + message.message);

      connection.ackMsg(message.id, message.message);
    }

    logger.debug("Process task:" + this.toString() + " finished.");

    return retCode;
  }

  public IXTask(IXConnection connection, ConnectionHandler handle, ConnectionEventType eventType) {
    super();
    this.eventType = eventType;
    this.handle = handle;
    this.connection = connection;

    logger = LoggerFactory.getLogger(getClass().getName());
  }

  public IXTask(IXConnection connection, ConnectionHandler handle, IXMessage message) {
    super();
    this.message = message;
    this.handle = handle;
    this.connection = connection;

    logger = LoggerFactory.getLogger(getClass().getName());
  }

  /**
   * Events have a null key; frames are keyed by their message id.
   */
  public String getTaskKey() {
    if (message == null) {
      return null;
    } else {
      return message.id;
    }
  }

  /**
   * Logs the throwable and closes the connection; a task without a connection ignores it.
   */
  public void handleException(Throwable t) {
    if (connection != null) {
      logger.warn("IXTask meets an throwable:", t);
      connection.close();
      logger.warn("TXTask Exception Handler, close Connection:" + connection);
    }
  }

}
