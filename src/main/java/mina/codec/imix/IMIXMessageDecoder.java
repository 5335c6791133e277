/*
 * Picks whole IMIX messages out of a MINA byte stream for a demultiplexing decoder. decodable
 * compares the fixed header prefix. decode then parses the decimal body length, checks the trailer
 * tag and its closing SOH, and writes out the message text. Both methods peek with absolute gets,
 * so only decode's final bulk read moves the buffer position.
 */
package mina.codec.imix;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoderAdapter;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

/**
 * Takes whole IMIX messages out of the stream as Strings:
 * 8=IMIX.1.0<SOH>9=<body length><SOH><body>10=<checksum><SOH>
 */
public class IMIXMessageDecoder extends MessageDecoderAdapter {
	public static final String CHARSET_NAME = "UTF-8";
	public static final byte SOH = 1;
	private static final byte[] HEADER = { '8', '=', 'I', 'M', 'I', 'X', '.', '1', '.', '0', SOH, '9', '=' };
	private static final byte[] TRAILER = { '1', '0', '=' };
	/** 10=nnn<SOH> */
	private static final int TRAILER_LENGTH = 7;

	public MessageDecoderResult decodable(IoSession session, ByteBuffer in) {
		// Compares only the bytes that have arrived, so a partial header that matches so far asks
		// for more data rather than being refused.
		int length = Math.min(in.remaining(), HEADER.length);
		for (int i = 0; i < length; i++) {
			if (in.get(in.position() + i) != HEADER[i]) {
				return NOT_OK;
			}
		}
		return length < HEADER.length ? NEED_DATA : OK;
	}

	public MessageDecoderResult decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out)
			throws Exception {
		int index = in.position() + HEADER.length;
		int bodyLength = 0;
		while (true) {
			if (index >= in.limit()) {
				return NEED_DATA;
			}
			byte b = in.get(index++);
			if (b == SOH) {
				break;
			}
			if (b < '0' || b > '9') {
				throw new CriticalProtocolCodecException("Bad body length in IMIX message");
			}
			bodyLength = bodyLength * 10 + (b - '0');
		}
		// index now sits just past the SOH after the length digits; with index 16 and body length
		// 5, the trailer starts at 21 and end is 28.
		int end = index + bodyLength + TRAILER_LENGTH;
		if (end > in.limit()) {
			return NEED_DATA;
		}
		for (int i = 0; i < TRAILER.length; i++) {
			if (in.get(index + bodyLength + i) != TRAILER[i]) {
				throw new CriticalProtocolCodecException("No checksum after the IMIX message body");
			}
		}
		if (in.get(end - 1) != SOH) {
			throw new CriticalProtocolCodecException("IMIX checksum not ended by SOH");
		}
		// Copies from the message's first header byte through end, consuming exactly one message
		// and leaving any later bytes for the next call.
		byte[] data = new byte[end - in.position()];
		in.get(data);
		out.write(new String(data, CHARSET_NAME));
		return OK;
	}
}
