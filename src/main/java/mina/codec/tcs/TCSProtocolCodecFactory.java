/*
 * Pairs the TCS encoder and decoder under the filter name "TCSCodec". One instance of each is made
 * per factory and handed out on every call.
 */
package mina.codec.tcs;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class TCSProtocolCodecFactory implements ProtocolCodecFactory
{

    public static final String FILTER_NAME = "TCSCodec";
    /**
     * Public, static and mutable: both the encoder and the decoder read it for each message, so
     * changing it affects every TCS codec from then on.
     */
    public static String       charSet     = "UTF-8";

    private final ProtocolEncoder encoder;
    private final ProtocolDecoder decoder;



    public TCSProtocolCodecFactory()
    {
        encoder = new TCSMessageEncoder();
        decoder = new TCSMessageDecoder();
    }



    public ProtocolDecoder getDecoder() throws Exception
    {
        return decoder;
    }



    public ProtocolEncoder getEncoder() throws Exception
    {
        return encoder;
    }
}
