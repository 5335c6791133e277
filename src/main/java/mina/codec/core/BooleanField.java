/*
 * Stores a boolean as one byte, 0 for true and -1 for false.
 */
package mina.codec.core;

import org.apache.mina.common.ByteBuffer;

public class BooleanField implements BasicField {
	private boolean value = false;

	public boolean buildFromByteBuffer(ByteBuffer in) {
		byte data = in.get();
		// Any byte other than 0 reads as false, so decoding never reports failure and never
		// rejects an unknown value.
		if (data == TRUE) {
			value = true;
		} else {
			value = false;
		}
		return true;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	public boolean saveInByteBuffer(ByteBuffer out) {
		if (true == this.value) {
			out.put(TRUE);
		} else {
			out.put(FALSE);
		}
		return true;
	}
	
	public int getFieldLength() {
		return 1;
	}

	private static final byte TRUE = 0;

	private static final byte FALSE = -1;
}
