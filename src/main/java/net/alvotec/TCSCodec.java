/*
 * Provides a shared codec whose filter runs TCSProtocolCodecFactory. The filter and the instance
 * are built once at class load, and getDefaultCodec always returns that instance.
 */
package net.alvotec;

import mina.codec.tcs.TCSProtocolCodecFactory;

import org.apache.mina.common.IoFilter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class TCSCodec extends QCodec
{

    /**
     * Declared before codec so that it is already set when the static TCSCodec instance is
     * constructed.
     */
    private static IoFilter     ioFilter = new ProtocolCodecFilter(new TCSProtocolCodecFactory());
    private static TCSCodec     codec    = new TCSCodec("TCSCodec", ioFilter);



    public static TCSCodec getDefaultCodec()
    {
        return codec;
    }



    public TCSCodec(String codecName, IoFilter ioFilter)
    {
        super(codecName, ioFilter);
    }
}
