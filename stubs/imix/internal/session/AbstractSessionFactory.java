/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix.internal.session;

import imix.internal.IMIXLogFactory;
import imix.internal.SessionListener;
import imix.internal.SessionManager;
import imix.internal.cfg.SessionInfo;

public abstract class AbstractSessionFactory {
	public abstract AbstractSession createSession(SessionInfo sessionInfo, IMIXLogFactory logFactory,
			SessionListener sessionListener, SessionManager sessionManager);
}
