/*
 * Carries one transport frame: a type byte (DATA or ACK), a message id and a text body. The
 * Javadoc layout gives one byte for the type and two for the id length, matching TYPE_LENGTH and
 * ID_LENGTH, with strings in CHARSET_NAME.
 */
package imix.ix;

import java.io.Serializable;

/**
 * 
 * @ClassName: IXMessage
 * @Function: 用于通信传输的数据格式。<br />
 *            <br />
 * 
 *            1个字节的消息类型长度<br />
 *            2个字节的消息ID长度<br />
 *            1-n字节的消息ID字符串<br />
 *            n+1-m字节的消息内容字符串<br />
 * 
 */

public class IXMessage implements Serializable {
	public static final int TYPE_LENGTH = 1;
	public static final int ID_LENGTH = 2;

	public static final String CHARSET_NAME = "UTF-8";

	private static final long serialVersionUID = 20080922L;

	public static final byte DATA = 1;
	public static final byte ACK = 127;

	public byte type;
	public String id = null;
	public String message = null;

	public IXMessage(byte type, String id, String message) {
		super();
		this.type = type;
		this.id = id;
		this.message = message;
	}

	public static IXMessage buildIXMessage(byte type, String id, String message) {
		return new IXMessage(type, id, message);
	}

	@Override
	public String toString() {
		// Any type other than ACK prints as DATA.
		return "Type:" + (type == IXMessage.ACK ? "ACK" : "DATA") + " id:" + id + " message:" + message;
	}
}
