/*
 * Single raw byte field that always reads and writes exactly one byte and never reports failure.
 */
package mina.codec.core;

import org.apache.mina.common.ByteBuffer;

public class ByteField implements BasicField {
	private byte value;

	public boolean buildFromByteBuffer(ByteBuffer in) {
		value = in.get();
		return true;
	}

	public byte getValue() {
		return value;
	}

	public void setValue(byte value) {
		this.value = value;
	}

	public boolean saveInByteBuffer(ByteBuffer out) {
		out.put(value);
		return true;
	}

	public int getFieldLength() {
		return 1;
	}
}
