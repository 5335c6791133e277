/*
 * Supplies MINA with the QIX encoder and decoder. One of each is built in the constructor and
 * returned on every call, so every session using the same factory shares them.
 */
package mina.codec.qix;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class QIXProtocolCodecFactory implements ProtocolCodecFactory
{

    private final ProtocolEncoder encoder;
    private final ProtocolDecoder decoder;



    public QIXProtocolCodecFactory()
    {
        encoder = new QIXMessageEncoder();
        decoder = new QIXMessageDecoder();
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
