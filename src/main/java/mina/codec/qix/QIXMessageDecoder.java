/*
 * Turns length-prefixed frames into IXMessage objects for a MINA filter chain. The cumulative base
 * class keeps unread bytes between calls, and doDecode waits until a whole frame is buffered.
 * readQIXMsg then reads a 4-byte length, a type byte, a 2-byte id length, the id, and the
 * remaining message text, in that order.
 */
package mina.codec.qix;

import imix.ix.IXMessage;

import java.io.UnsupportedEncodingException;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class QIXMessageDecoder extends CumulativeProtocolDecoder
{

    /**
     * Max qix msg size is 5MB
     */
    public static final int   MAX_QIXMSG_SIZE = 5 * 1024 * 1024;     // 5MB



    @Override
    protected boolean doDecode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception
    {
        IXMessage iXMsg = null;

        // prefixedDataAvailable only checks that the 4-byte prefix and the body it announces are
        // buffered, without moving the position; false means wait for more bytes.
        if( in.prefixedDataAvailable(4, MAX_QIXMSG_SIZE) )
        {
            iXMsg = readQIXMsg(in);
            out.write(iXMsg);
            // Returning true makes the base class call doDecode again, so several frames that
            // arrive in one read are each decoded.
            return true;
        }
        else
        {
            return false;
        }
    }


    private IXMessage readQIXMsg(ByteBuffer in)
    {
        IXMessage iXMsg = null;
        int length = in.getInt();   // length in header: type-id-body

        int idLength = 0;
        int msgLength = 0;
        byte type = 0;
        String id = null;
        String message = null;
        byte [] bytes = null;

        type = in.get();

        if( type != IXMessage.ACK )
        {
            idLength = in.getUnsignedShort();
            // The length counts everything after the prefix, so the text is what is left after the
            // type, the id-length field and the id. For example, length 20, header constants of 1
            // and 2, and idLength 5 leave 12 message bytes.
            msgLength = length - IXMessage.TYPE_LENGTH - IXMessage.ID_LENGTH - idLength;

            bytes = new byte[idLength + msgLength];
            in.get(bytes);

            try
            {
                id = new String(bytes, 0, idLength, IXMessage.CHARSET_NAME);
                message = new String(bytes, idLength, msgLength, IXMessage.CHARSET_NAME);
                iXMsg = new IXMessage(type, id, message);
            }
            catch ( UnsupportedEncodingException e )
            {
            }
        }
        else
        {
            idLength = in.getUnsignedShort();
            msgLength = length - IXMessage.TYPE_LENGTH - IXMessage.ID_LENGTH - idLength;

            bytes = new byte[idLength + msgLength];
            in.get(bytes);

            try
            {
                id = new String(bytes, 0, idLength, IXMessage.CHARSET_NAME);
                // An ACK with no text keeps message null rather than an empty string, which
                // matches the encoder writing no body for a null message.
                if( 0 != msgLength )
                {
                    message = new String(bytes, idLength, msgLength, IXMessage.CHARSET_NAME);
                }
                iXMsg = new IXMessage(type, id, message);
            }
            catch ( UnsupportedEncodingException e )
            {
            }
        }

        return iXMsg;
    }

}
