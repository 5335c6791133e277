/*
 * Handles String as its only message type and hands each message to a TCSMessageEncoder it keeps,
 * so IMIX text goes out exactly as that encoder writes it.
 */
package mina.codec.imix;

import java.util.Collections;
import java.util.Set;

import mina.codec.tcs.TCSMessageEncoder;

import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

/**
 * Writes a message's text, as TCSMessageEncoder does.
 */
public class IMIXMessageEncoder implements MessageEncoder {
	private static final Set<Class<?>> TYPES = Collections.<Class<?>> singleton(String.class);
	private final TCSMessageEncoder textEncoder = new TCSMessageEncoder();

	public Set<Class<?>> getMessageTypes() {
		return TYPES;
	}

	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		textEncoder.encode(session, message, out);
	}
}
