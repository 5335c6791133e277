/*
 * Maps a type byte to an empty message ready for parsing: type 1 gives a SetMessage, and any other
 * value gives null.
 */
package mina.codec.netstore;

import mina.codec.core.BasicMessage;

public class NetStoreMessageFactory {
	public BasicMessage create(byte type) {
		BasicMessage message = null;
		switch (type) {
		case SetMessage.SET_MESSAGE_TYPE:
			message = new SetMessage();
			break;
		default:
			message = null;
		}
		return message;
	}

}
