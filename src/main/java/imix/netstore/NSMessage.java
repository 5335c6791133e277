/*
 * Holds one netstore message as a type byte, an id string and a text body. NSMessageEncoder and
 * NSMessageDecoder convert it to and from the length-prefixed layout above, using these constants
 * for sizes and charset.
 */
package imix.netstore;

import java.io.Serializable;

/**
 * message:
 * DATA:
 * | TOTAL_MESSAGE_LENGTH(int) | TYPE(byte) | ID_LENGTH(short) | ID |
 * | MESSAGE |
 * ACK:
 * | TOTAL_MESSAGE_LENGTH(int) | TYPE(byte) | ID_LENGTH(short) | ID |
 */
public class NSMessage implements Serializable {

  private static final long serialVersionUID = 20080922;

  /**
   * Byte widths of the type byte and of the id-length short; the decoder subtracts both from the
   * frame length to find the body size.
   */
  public static final int TYPE_LENGTH = 1;

  public static final int ID_LENGTH = 2;

  public static final String CHARSET_NAME = "UTF-8";

  public static final byte DATA = 1;

  /**
   * Frames of this type carry only the id, and the codec neither writes nor keeps a body for them.
   */
  public static final byte ACK = 127;

  public byte type;

  public String id = null;

  public String message = null;

  public NSMessage(byte type, String id, String message) {
    this.type = type;
    this.id = id;
    this.message = message;
  }

  public static NSMessage buildIXMessage(byte type, String id,
      String message) {
    return new NSMessage(type, id, message);
  }

  public String toString() {
    return "Type:" + type + " id:" + id + " message:" + message;
  }
}
