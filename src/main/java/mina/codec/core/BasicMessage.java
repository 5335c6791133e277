/*
 * Serializes a message as a 4-byte length, a type byte, then each registered field in registration
 * order, and parses the same layout back. Both constructors register the session id first, so
 * subclass fields always follow it. Parsing runs header then body, and writing derives the length
 * by summing field sizes. Setters that swap in a new field object put it in the old one's list
 * slot, so the wire order is kept.
 */
package mina.codec.core;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.mina.common.ByteBuffer;

/**
 * message header: message length type sessionID message-body {field1,
 * field2,...}
 * 
 * message fields: field data structure
 * <---->------------------------------- | length | Real Data | -------------------------------
 * 
 * the lengths length should be excluded
 */
public class BasicMessage {
	public BasicMessage() {
		type = 0;
		sessionID.setValue(null);
		this.registerField(sessionID);
	}

	public BasicMessage(byte type, String sessionID) {
		this.type = type;
		this.sessionID.setValue(sessionID);
		this.registerField(this.sessionID);
	}

	private byte type = 0;

	private StringField sessionID = new StringField();

	protected LinkedList<BasicField> fields = new LinkedList<BasicField>();

	private int messageLength = 0;

	public StringField getSessionID() {
		return sessionID;
	}

	public void setSessionID(StringField sessionID) {
		// The new field takes the old one's slot so the encoding order is unchanged; if the
		// current field were not in the list, indexOf would give -1 and set would throw.
		fields.set(fields.indexOf(this.sessionID), sessionID);
		this.sessionID = sessionID;
	}

	private boolean readHeader(org.apache.mina.common.ByteBuffer in) {
		try {
			// A buffer too short for the int and type byte throws, and the catch turns that into a
			// false return.
			this.messageLength = in.getInt();
			this.type = in.get();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public int getMessageLength() {
		return messageLength;
	}

	/**
	 * the order that we register the fields should be consistent to the order
	 * that they will appear in messages
	 * 
	 * @param field
	 * @return
	 */
	public boolean registerField(BasicField field) {
		return fields.add(field);
	}

	public void setHeader(int length, byte type) {
		this.messageLength = length;
		this.type = type;
	}

	public boolean buildFromByteBuffer(org.apache.mina.common.ByteBuffer in) {
		if (buildHeaderFromByteBuffer(in)) {
			return buildBodyFromByteBuffer(in);
		} else {
			return false;
		}
	}

	public boolean buildHeaderFromByteBuffer(ByteBuffer in) {
		if (false == readHeader(in)) {
			return false;
		}
		return true;
	}

	public boolean buildBodyFromByteBuffer(ByteBuffer in) {
		Iterator<BasicField> it = fields.iterator();
		while (it.hasNext()) {
			// Parsing stops at the first field that fails, and the fields before it keep the
			// values they already read.
			if (false == it.next().buildFromByteBuffer(in)) {
				return false;
			}
		}
		return true;
	}

	public boolean saveInByteBuffer(ByteBuffer out) {
		boolean retCode = true;
		// The written length counts the type byte and all fields but not this int itself; a
		// message with only a null session id gives 1 + 4 = 5.
		out.putInt(this.calculateMessageLength());
		out.put(type);
		Iterator<BasicField> it = fields.iterator();
		while (it.hasNext()) {
			// On the first failed field the loop stops, and bytes already written stay in the
			// buffer.
			if (false == it.next().saveInByteBuffer(out)) {
				retCode = false;
				break;
			}
		}
		return retCode;
	}

	private int calculateMessageLength() {
		// Starts at 1 to count the type byte.
		int length = 1;
		Iterator<BasicField> it = fields.iterator();
		while (it.hasNext()) {
			length += it.next().getFieldLength();
		}
		return length;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}
}
