/*
 * Encodes a string as a 4-byte byte count followed by its bytes in charSet, with -1 marking null.
 * Since charSet is a public field, the writer and reader must use the same value for the text to
 * come back unchanged.
 */
package mina.codec.core;

import java.io.UnsupportedEncodingException;

import org.apache.mina.common.ByteBuffer;

public class StringField implements BasicField {
	
	private String value = null;

	public String DEFAULT_CHARSET = "UTF-8";

	public String charSet = DEFAULT_CHARSET;

	public boolean buildFromByteBuffer(ByteBuffer in) {
		int length = 0;
		byte[] data = null;
		length = in.getInt();
		if (-1 == length) {
			value = null;
			return true;
		}
		// A negative count other than -1, or one beyond the remaining bytes, returns false before
		// reading.
		if (length < 0 || length > in.remaining()) {
			return false;
		}
		data = new byte[length];
		in.get(data);
		try {
			value = new String(data, this.charSet);
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		return true;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean saveInByteBuffer(ByteBuffer out) {
		int length = 0;
		byte[] data = null;
		if (null == value) {
			out.putInt(-1);
			return true;
		}
		try {
			data = value.getBytes(this.charSet);
			length = data.length;
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		out.putInt(length);
		out.put(data);
		return true;
	}
	
	public int getFieldLength() {
		int length = 0;
		if (null == value) {
			return 4;
		}
		try {
			// Size comes from encoded bytes, not characters: "é" is 2 bytes in UTF-8, so the field
			// takes 6.
			length = value.getBytes(this.charSet).length;
			length += 4;
		} catch (UnsupportedEncodingException e) {
			// An unknown charset gives size 0 here, while saveInByteBuffer returns false for the
			// same value.
			length = 0;
		}
		return length;
	}
}
