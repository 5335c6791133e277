package mina.codec.imix;

import java.util.Collections;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

/**
 * Writes a message's text.
 */
public class IMIXMessageEncoder implements MessageEncoder {
	private static final Set<Class<?>> TYPES = Collections.<Class<?>> singleton(String.class);

	public Set<Class<?>> getMessageTypes() {
		return TYPES;
	}

	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		byte[] data = message.toString().getBytes(IMIXMessageDecoder.CHARSET_NAME);
		ByteBuffer buffer = ByteBuffer.allocate(data.length);
		buffer.put(data);
		buffer.flip();
		out.write(buffer);
	}
}
