package net.alvotec;

import imix.ix.IXMessage;
import imix.netstore.NSMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.IoFilter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;

public class QCodec extends MinaCodec
{

    /**
     * Received objects may only be of these classes (strings need no class). Any other class is
     * refused with a SecurityException: on a ClassNotFoundException the decoder would try another loader.
     */
    private static final Set<String> MESSAGE_CLASSES = new HashSet<String>(Arrays.asList(
            IXMessage.class.getName(), NSMessage.class.getName()));
    private static final ClassLoader messageClassLoader = new ClassLoader(QCodec.class.getClassLoader())
    {
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
        {
            if( !MESSAGE_CLASSES.contains(name) )
            {
                throw new SecurityException("Not a message class: " + name);
            }
            return super.loadClass(name, resolve);
        }
    };

    private static IoFilter     ioFilter = new ProtocolCodecFilter(new ObjectSerializationCodecFactory(messageClassLoader));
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
