/*
 * Two-byte short field in the buffer's byte order; reading and writing always return true.
 */
package mina.codec.core;

import org.apache.mina.common.ByteBuffer;

public class ShortField implements BasicField {
	private short value = 0;

	public boolean buildFromByteBuffer(ByteBuffer in) {
		value = in.getShort();
		return true;
	}

	public short getValue() {
		return value;
	}

	public void setValue(short value) {
		this.value = value;
	}

	public boolean saveInByteBuffer(ByteBuffer out) {
		out.putShort(value);
		return true;
	}
	
	public int getFieldLength() {
		return 2;
	}
}
