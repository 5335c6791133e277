/*
 * Encodes a byte array as a 4-byte length followed by the bytes, with length -1 standing for null.
 */
package mina.codec.core;

import org.apache.mina.common.ByteBuffer;

public class ByteArrayField implements BasicField {
	private byte[] value = null;

	public boolean buildFromByteBuffer(ByteBuffer in) {
		int length = in.getInt();
		if (length == -1) {
			value = null;
			return true;
		}
		// Any negative length other than -1, or one longer than the bytes left, returns false
		// before the data is read.
		if (length < 0 || length > in.remaining()) {
			return false;
		}
		value = new byte[length];
		in.get(value);
		return true;
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

	public boolean saveInByteBuffer(ByteBuffer out) {
		int length = 0;
		if (null == value) {
			length = -1;
			out.putInt(length);
			return true;
		}
		length = value.length;
		out.putInt(length);
		out.put(value);
		return true;
	}

	public int getFieldLength() {
		if (null == value) {
			// Null still costs the 4-byte length marker.
			return 4;
		}
		return 4 + value.length;
	}
}
