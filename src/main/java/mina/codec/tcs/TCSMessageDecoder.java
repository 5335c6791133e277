/*
 * Splits a byte stream into text messages whose header carries a decimal body length. On each
 * pass, getBodyLength parses that length at a fixed offset without consuming bytes. readMsg then
 * takes bodyLength bytes from the current position and decodes them with
 * TCSProtocolCodecFactory.charSet. doDecode writes each string out and returns false when more
 * data is needed; on a length outside the allowed range it closes the session instead.
 */
package mina.codec.tcs;

import java.io.UnsupportedEncodingException;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TCSMessageDecoder extends CumulativeProtocolDecoder
{

    /**
     * Max qix msg size is 1MB
     */
    public static final int               MAX_QIXMSG_SIZE = 1 * 1024 * 1024;  // 1MB
    private byte []                       msgData         = new byte[16];

    private static Logger                 logger;



    public TCSMessageDecoder()
    {
        logger = LoggerFactory.getLogger("TCSMessageDecoder");
    }



    @Override
    protected boolean doDecode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception
    {
        int bodyLength = -1;
        String msg = null;

        // Loops so that every complete message already buffered is emitted in one call; it leaves
        // only by returning.
        while( true )
        {
            /** Read the body length from the message header. */
            bodyLength = TCSMessageDecoder.getBodyLength(in);

            if( -1 == bodyLength )
            {
                // -1 means the delimiter was not found within the buffered bytes, so the
                // cumulative buffer keeps them until more arrive.
                return false;
            }
            else if( bodyLength <= 0 || bodyLength >= MAX_QIXMSG_SIZE )  // it will not happen normally.
            {
                logger.error("Parse bodylength error or too big" + bodyLength + ", close the connection:" + session);
                // And close the connection directly
                session.close();
                return false;
            }
            else if( in.remaining() < bodyLength )
            {
                return false;
            }
            else
            {
                msg = readMsg(in, bodyLength);

                out.write(msg);
            }
        } // while( true ) : End
    }



    /**
     * Only peeks at the byte two past the position without consuming it: 'I' gives true, while 'B'
     * or anything else gives false.
     */
    public static boolean isIMIX(ByteBuffer in)
    {
        int position = in.position();

        if( in.get(position + 2) == 'B' )
        {
            return false;
        }
        else if( in.get(position + 2) == 'I' )
        {
            return true;
        }

        return false;
    }



    public static int getBodyLength(ByteBuffer in)
    {
        /** Parse the decimal body length from the header up to the SOH delimiter; -1 if incomplete. */
        int retCode = 0;
        int position = in.position();

        int index = 0;

        try

        {
            // The third byte picks the header layout, and with it where the digits start: offset 8
            // for 'B', otherwise offset 13. The digits "125" followed by byte 1 build retCode 1,
            // then 12, then 125.
            if( in.get(2 + position) == 'B' )
            {
                index = 8;

                while( 1 != in.get(position + index) )
                {
                    retCode = retCode * 10 + (in.get(position + index) - '0');
                    index++;
                }
            }
            else
            {
                index = 13;
                while( 1 != in.get(position + index) )
                {
                    retCode = retCode * 10 + (in.get(position + index) - '0');
                    index++;
                }

            }
        }
        catch ( Exception e )
        {
            // An absolute get past the limit throws, and that is mapped to -1, the "incomplete"
            // signal doDecode waits on.
            retCode = -1;
        }

        return retCode;
    }



    private String readMsg(ByteBuffer in, int bodyLength)
    {
        String msg = null;
        byte [] data = new byte[bodyLength];

        // Consumes exactly bodyLength bytes, moving the position so the next loop pass parses the
        // following header.
        in.get(data);

        try
        {
            msg = new String(data, TCSProtocolCodecFactory.charSet);
        }
        catch ( UnsupportedEncodingException e )
        {
            e.printStackTrace();
        }

        return msg;
    }

}
