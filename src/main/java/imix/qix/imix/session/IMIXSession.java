/*
 * Session type whose two send overloads both return false without reading the message or the
 * flags.
 */
package imix.qix.imix.session;

import imix.Message;
import imix.internal.session.AbstractSession;

public class IMIXSession extends AbstractSession {

  public boolean send(Message message) {
    return false;
  }

  public boolean send(Message message, boolean iniHeader,
      boolean updateSendingTime) {
    return false;
  }
}
