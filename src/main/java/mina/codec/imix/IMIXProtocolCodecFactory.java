/*
 * Demultiplexing codec factory that registers the IMIX decoder and encoder classes with MINA when
 * constructed.
 */
package mina.codec.imix;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

public class IMIXProtocolCodecFactory extends DemuxingProtocolCodecFactory{
	public IMIXProtocolCodecFactory(){
		super.register(IMIXMessageDecoder.class);
		super.register(IMIXMessageEncoder.class);
	}
	
	public static final String FILTER_NAME = "IMIXCodec";
}
