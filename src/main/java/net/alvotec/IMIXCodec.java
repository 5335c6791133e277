/*
 * Provides a shared IMIX codec whose filter runs IMIXProtocolCodecFactory. The filter and the
 * default instance are built once at class load, and getDefaultCodec always returns that instance.
 */
package net.alvotec;

import mina.codec.imix.IMIXProtocolCodecFactory;

import org.apache.mina.common.IoFilter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class IMIXCodec extends QCodec
{

    /**
     * Must stay above codec, because static initialisers run in textual order and codec would
     * otherwise receive a null filter.
     */
    private static IoFilter     ioFilter = new ProtocolCodecFilter(new IMIXProtocolCodecFactory());
    private static IMIXCodec    codec    = new IMIXCodec("IMIXCodec", ioFilter);



    public static IMIXCodec getDefaultCodec()
    {
        return codec;
    }



    public IMIXCodec(String codecName, IoFilter ioFilter)
    {
        super(codecName, ioFilter);
    }
}
