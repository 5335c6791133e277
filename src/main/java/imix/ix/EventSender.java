/*
 * Delivers one connection event to a handler on whatever thread runs it. Any Throwable from
 * delivery is caught and logged as a warning.
 */
package imix.ix;

import imix.internal.connection.ConnectionEvent;
import imix.internal.connection.ConnectionHandler;

import org.slf4j.Logger;

class EventSender implements Runnable {
	public ConnectionEvent event = null;
	public ConnectionHandler handler = null;
	public Logger logger = null;
	public FakeConnection con = null;
	
	public void run() {
		try{
    		if (null != logger){
    			logger.debug("Connect failed:"+con.getServiceNodeID());    			
    		}
			if (null != handler && null != event){
				// Holding the connector's monitor means onEvent calls made through here run one at
				// a time per connector, and never overlap other code synchronized on that
				// connector.
				synchronized(con.getConnector()){
					logger.debug("before onEvent()");
					handler.onEvent(event);
					logger.debug("after onEvent()");
				}
			}else{
				logger.warn("Handler is null or event is null, ignore");
			}
		}catch(Throwable t){
			logger.warn("Ignore: Try to send Lost Event while: ",t);
		}	          		
	}	
	
	public EventSender(ConnectionEvent event, ConnectionHandler handler,FakeConnection con) {
		super();
		this.event = event;
		this.handler = handler;
		this.con = con;
	}
}
