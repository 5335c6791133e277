/*
 * On each CREATED connection event it starts a Sender thread that sends a fixed text over that
 * connection in an endless loop. Received messages are ignored. The static id counter gives each
 * Sender a distinct number as it is built.
 */
package demo.ix;

import imix.internal.connection.Connection;
import imix.internal.connection.ConnectionEvent;
import imix.internal.connection.ConnectionEventType;
import imix.internal.connection.ConnectionHandler;

import java.util.concurrent.atomic.AtomicInteger;

public class InitiatorHandler implements ConnectionHandler {
	/**
	 * Shared by all handler instances; getAndIncrement hands out 0, 1, 2 and so on across Sender
	 * threads.
	 */
	public static AtomicInteger id = new AtomicInteger(0);
	public void messageReceived(String message, Connection connection) {
	}

	public void onEvent(ConnectionEvent event) {
		Connection connection = event.getConnection();
		System.out.println("onEvent:"+event.getConnection()+"#"+event.getType());
		if (event.getType().equals(ConnectionEventType.CREATED)) {
			System.out.println("Created Connection: " + connection);
			// One new thread per CREATED event; a connection that is created again gets another
			// Sender.
			new Sender(connection).start();
		}
	}
	
	class Sender extends Thread{
		private Integer id = 0;
		private Connection connection = null;
		public Sender(Connection connection){
			this.connection = connection;
			id = InitiatorHandler.id.getAndIncrement();
		}
		
		public void run(){			
			byte[] data = new byte[400];
			String str = new String(data);
			// The thread id, not the Sender's own number, goes into the text and is passed as the
			// message id to send.
			String strID = String.valueOf(Thread.currentThread().getId());
			System.out.println("Sender "+strID+" has been created");
			while (true) {
				try {
					// A false return means the message was not sent, so the thread waits one
					// second before retrying. Any exception ends this Sender's loop.
					if (false == this.connection.send("Sender "+strID+" has been created",strID)){
						System.out.println("sender failed, and will sleep for a while");
						Thread.sleep(1000);
					}else{
						System.out.println("Send OK!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}		
		}
	}
}
