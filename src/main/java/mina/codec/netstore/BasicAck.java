/*
 * Base acknowledgement whose type byte is always -1, apart from SetMessage's type 1.
 */
package mina.codec.netstore;

import mina.codec.core.BasicMessage;

public class BasicAck extends BasicMessage {
	public static final byte ACK = -1;

	public BasicAck() {
		super(ACK, null);
	}

	public BasicAck(String sessionID) {
		super(ACK, sessionID);
	}
}
