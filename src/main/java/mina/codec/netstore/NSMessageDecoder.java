/*
 * Decodes netstore frames into NSMessage objects as bytes accumulate. doDecode waits until one
 * whole length-prefixed frame of up to 5 MB is buffered. readMsg then splits it into type, id and
 * body using UTF-8, and for ACK frames keeps only the id.
 */
package mina.codec.netstore;

import imix.netstore.NSMessage;

import java.io.UnsupportedEncodingException;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * message:
 * TOTAL_MESSAGE_LENGTH(int) | TYPE(byte) | ID_LENGTH(short) | ID | MESSAGE
 * 
 * 
 */
public class NSMessageDecoder extends CumulativeProtocolDecoder {

  public static final int MAX_QIXMSG_SIZE = 5 * 1024 * 1024;

  protected boolean doDecode(IoSession session, ByteBuffer in,
      ProtocolDecoderOutput out) throws Exception {
    NSMessage iXMsg = null;

    // Checks that the 4-byte prefix and the full count it names are buffered; returning true makes
    // CumulativeProtocolDecoder call again for any further frame already in the buffer.
    if (in.prefixedDataAvailable(4, MAX_QIXMSG_SIZE)) {// 取到数据前缀中记录长度
      iXMsg = readMsg(in);
      out.write(iXMsg);
      return true;
    }
    return false;
  }

  /**
   * 返回已经填好字段的消息
   * 
   * @param in
   *            源字节缓冲区
   * @return
   */
  private NSMessage readMsg(ByteBuffer in) {
    NSMessage iXMsg = null;
    int length = in.getInt();// 包括TYPE，需要删除长度表示的长度
    int idLength = 0;
    int msgLength = 0;
    byte type = 0;
    String id = null;
    String message = null;
    byte[] bytes = null;
    
    type = in.get();
    if(type != NSMessage.ACK){
      // Read unsigned so ids up to 65535 bytes come back correctly from the short the encoder
      // writes.
      idLength = in.getUnsignedShort();
      // The prefix counts the type and id-length bytes, so the body is what remains: a prefix of
      // 13 with a 5-byte id leaves 13 - 1 - 2 - 5 = 5 body bytes.
      msgLength = length - NSMessage.TYPE_LENGTH - NSMessage.ID_LENGTH - idLength;
      

      bytes = new byte[idLength + msgLength];

      in.get(bytes);

      try {
        id = new String(bytes, 0, idLength, NSMessage.CHARSET_NAME);
        message = new String(bytes, idLength, msgLength,
            NSMessage.CHARSET_NAME);

        iXMsg = new NSMessage(type, id, message);
      } catch (UnsupportedEncodingException e) {
        //TODO: 需要发一个消息到另一端说接收失败。
      }
    }else{
      idLength = in.getUnsignedShort();
      msgLength = length - NSMessage.TYPE_LENGTH - NSMessage.ID_LENGTH - idLength;
      
      // Bytes after the id are consumed along with it, so the buffer ends at the next frame even
      // though only the id is kept.
      bytes = new byte[idLength + msgLength];

      in.get(bytes);

      try {
        id = new String(bytes, 0, idLength, NSMessage.CHARSET_NAME);
        
        iXMsg = new NSMessage(type, id, null);
      } catch (UnsupportedEncodingException e) {
        //TODO: 需要发一个消息到另一端说接收失败。
      }
    }

    return iXMsg;
  }
}
