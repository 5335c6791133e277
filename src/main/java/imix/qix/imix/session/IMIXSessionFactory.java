/*
 * Session factory whose createSession ignores all four arguments and returns null, so any caller
 * receives no session object from it.
 */
package imix.qix.imix.session;

import imix.internal.IMIXLogFactory;
import imix.internal.SessionListener;
import imix.internal.SessionManager;
import imix.internal.cfg.SessionInfo;
import imix.internal.session.AbstractSession;
import imix.internal.session.AbstractSessionFactory;

public class IMIXSessionFactory extends AbstractSessionFactory {

  public AbstractSession createSession(SessionInfo sessionInfo,
      IMIXLogFactory logFactory, SessionListener sessionListener,
      SessionManager sessionManager) {
//	  not implemented
    return null;
  }
}
