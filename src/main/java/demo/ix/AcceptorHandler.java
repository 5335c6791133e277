/*
 * Connection handler for the IX acceptor demo. It counts received messages in a shared static
 * counter, prints every connection event, and disconnects each connection as soon as its CREATED
 * event arrives.
 */
package demo.ix;

import imix.internal.connection.Connection;
import imix.internal.connection.ConnectionEvent;
import imix.internal.connection.ConnectionEventType;
import imix.internal.connection.ConnectionException;
import imix.internal.connection.ConnectionHandler;
import imix.internal.connection.DoNotCommit;

import java.util.concurrent.atomic.AtomicInteger;

public class AcceptorHandler implements ConnectionHandler{
	/**
	 * Incremented by message callbacks and read once a second by the IXTestAcceptor main loop on
	 * another thread.
	 */
	public static AtomicInteger cnt = new AtomicInteger(0);
	
	public void messageReceived(String message, Connection connection) throws DoNotCommit {
		cnt.getAndIncrement();
	}
	
	public void onEvent(ConnectionEvent event) {
		System.out.println("onEvent:"+event.getConnection()+"#"+event.getType());
		Connection connection = event.getConnection();		
		if (event.getType().equals(ConnectionEventType.CREATED)) {
			System.out.println("Created Connection: " + connection);
			try {
				connection.disconnect();
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
		}
	}
}
