/*
 * Creates one encoder and one decoder when the factory is built and hands back those same
 * instances on every call.
 */
package mina.codec.netstore;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class NSProtocolCodecFactory implements ProtocolCodecFactory {
	private final ProtocolEncoder encoder = new NSMessageEncoder();

	private final ProtocolDecoder decoder = new NSMessageDecoder();

	public ProtocolDecoder getDecoder() throws Exception {
		return decoder;
	}

	public ProtocolEncoder getEncoder() throws Exception {
		return encoder;
	}
}
