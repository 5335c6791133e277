/*
 * Connection bound to a MinaConnector and a service node ID that performs no I/O. Every send, ack
 * and doNotAck returns false, isActive is false, and disconnect, activate and inactivate do
 * nothing. It keeps only a remote address string and its connector.
 */
package imix.ix;

import imix.internal.connection.Connection;
import imix.internal.connection.ConnectionException;
import imix.internal.connection.Connector;

public class FakeConnection extends Connection {
	private String remoteAddress = null;
	private MinaConnector connector = null;
	
	public FakeConnection(String serviceNodeID,MinaConnector connector) {
		super(serviceNodeID);
		this.connector = connector;
	}

	@Override
	public void disconnect() throws ConnectionException {
		
	}
	
	public boolean send(String message, String id) throws ConnectionException {
		return false;
	}
	
	public void setRemoteAddress(String remoteAddress){
		this.remoteAddress = remoteAddress;
	}
	
	public boolean send(String message, String id, int millisecondsTimeout) throws ConnectionException {
		return false;
	}

	public boolean ack(String id, int millisecondsTimeout) {
		return false;
	}

	public void activate() throws ConnectionException {		
	}

	public void inactivate() throws ConnectionException {		
	}

	public boolean isActive() {
		return false;
	}

	public boolean doNotAck(String message, int millisecondsTimeout) {
		return false;
	}

	public String getRemoteAddress(){
		return this.remoteAddress;
	}

	/**
	 * Returns the MinaConnector as a Connector; EventSender synchronizes on this object when
	 * delivering events.
	 */
	public Connector getConnector(){
		return this.connector;
	}
}
