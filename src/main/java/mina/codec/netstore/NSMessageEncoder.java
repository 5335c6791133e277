/*
 * Writes an NSMessage as a 4-byte length, the type byte, a 2-byte id length, the UTF-8 id and, for
 * any type but ACK, the UTF-8 body. The length counts everything after itself, which is what
 * NSMessageDecoder expects.
 */
package mina.codec.netstore;

import imix.netstore.NSMessage;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class NSMessageEncoder extends ProtocolEncoderAdapter {

  public void encode(IoSession session, Object message,
      ProtocolEncoderOutput out) throws Exception {
    NSMessage iXMessage = (NSMessage) message;
    byte[] iXID = null;
    byte[] iXMsgData = null;
    int capacity = 0;

    iXID = iXMessage.id.getBytes(NSMessage.CHARSET_NAME);
    if(iXMessage.type != NSMessage.ACK){      
      iXMsgData = iXMessage.message.getBytes(NSMessage.CHARSET_NAME);
  
      // For id "a1" and body "ok" this is 2 + 2 + 1 + 2 = 7, and 11 bytes are allocated with the
      // prefix.
      capacity = iXID.length + iXMsgData.length
          + NSMessage.TYPE_LENGTH + NSMessage.ID_LENGTH;
      ByteBuffer buffer = ByteBuffer.allocate(capacity + 4, false);
      buffer.putInt(capacity);
      buffer.put(iXMessage.type);
      // The cast keeps the low 16 bits, which the decoder reads back as an unsigned value.
      buffer.putShort((short)iXID.length);
      buffer.put(iXID);
      buffer.put(iXMsgData);
      // Flipping sets the limit to the written bytes and the position to zero, so the whole frame
      // is sent.
      buffer.flip();
      out.write(buffer);
    }else{
      capacity = iXID.length
          + NSMessage.TYPE_LENGTH + NSMessage.ID_LENGTH;
      ByteBuffer buffer = ByteBuffer.allocate(capacity + 4, false);
      buffer.putInt(capacity);
      buffer.put(iXMessage.type);
      buffer.putShort((short)iXID.length);
      buffer.put(iXID);
      buffer.flip();
      out.write(buffer);
    }
  }
}
