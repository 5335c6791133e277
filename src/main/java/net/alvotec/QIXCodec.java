/*
 * Provides a shared codec whose filter runs QIXProtocolCodecFactory. The filter and the instance
 * are built once at class load, and getDefaultCodec always returns that instance.
 */
package net.alvotec;

import mina.codec.qix.QIXProtocolCodecFactory;

import org.apache.mina.common.IoFilter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class QIXCodec extends QCodec
{

    /**
     * Must stay above codec, since static fields initialise in textual order and a later filter
     * would reach the constructor as null.
     */
    private static IoFilter     ioFilter = new ProtocolCodecFilter(new QIXProtocolCodecFactory());
    private static QCodec       codec    = new QIXCodec("QIXCodec", ioFilter);



    public static QCodec getDefaultCodec()
    {
        return codec;
    }



    public QIXCodec(String codecName, IoFilter ioFilter)
    {
        super(codecName, ioFilter);
    }
}
