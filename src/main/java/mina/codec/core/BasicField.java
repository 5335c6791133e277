/*
 * Contract each wire field keeps to read, write and size itself in a MINA buffer.
 */
package mina.codec.core;

public interface BasicField {
	public boolean buildFromByteBuffer(org.apache.mina.common.ByteBuffer in);

	public boolean saveInByteBuffer(org.apache.mina.common.ByteBuffer out);
	
	public int getFieldLength();
}
