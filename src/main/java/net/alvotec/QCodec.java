package net.alvotec;

import org.apache.mina.common.IoFilter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;

public class QCodec extends MinaCodec
{

    private static IoFilter     ioFilter = new ProtocolCodecFilter(new ObjectSerializationCodecFactory());
    private static QCodec       codec    = new QCodec("qcodec", ioFilter);



    public static QCodec getDefaultCodec()
    {
        return codec;
    }



    public QCodec(String codecName, IoFilter ioFilter)
    {
        super(codecName, ioFilter);
    }

}
