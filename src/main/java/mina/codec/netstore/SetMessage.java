/*
 * Set request whose body, after the session id, is an integer sequence and then a string message,
 * registered in that order. Its type byte is 1, the value NetStoreMessageFactory switches on.
 */
package mina.codec.netstore;

import mina.codec.core.BasicMessage;
import mina.codec.core.IntegerField;
import mina.codec.core.StringField;

public class SetMessage extends BasicMessage {

	public static final byte SET_MESSAGE_TYPE = 1;

	public SetMessage(String sessionID, int sequence, String message) {
		super(SET_MESSAGE_TYPE, sessionID);
		this.sequence.setValue(sequence);
		this.message.setValue(message);
		this.registerField(this.sequence);
		this.registerField(this.message);
	}

	/**
	 * Empty form whose fields are filled by buildFromByteBuffer; it registers them in the same
	 * order as the full constructor so parsing matches writing.
	 */
	public SetMessage() {
		super(SET_MESSAGE_TYPE, null);
		this.registerField(sequence);
		this.registerField(message);
	}

	private IntegerField sequence = new IntegerField();

	private StringField message = new StringField();

	public IntegerField getSequence() {
		return sequence;
	}

	public void setSequence(IntegerField sequence) {
		// Each setter swaps the new field into the old one's list slot, so the sequence stays
		// before the message on the wire.
		fields.set(fields.indexOf(this.sequence), sequence);
		this.sequence = sequence;
	}

	public StringField getMessage() {
		return message;
	}

	public void setMessage(StringField message) {
		fields.set(fields.indexOf(this.message), message);
		this.message = message;
	}
}
