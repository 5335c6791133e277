/*
 * Holds one int field that reads and writes itself as four bytes at the buffer's current position,
 * advancing it, and always reports success.
 */
package mina.codec.core;

import org.apache.mina.common.ByteBuffer;

public class IntegerField implements BasicField {
	private int value = 0;

	public boolean buildFromByteBuffer(ByteBuffer in) {
		value = in.getInt();
		return true;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public boolean saveInByteBuffer(ByteBuffer out) {
		out.putInt(value);
		return true;
	}
	
	public int getFieldLength() {
		return 4;
	}
}
