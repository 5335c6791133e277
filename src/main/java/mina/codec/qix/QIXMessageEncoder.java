/*
 * Encodes an IXMessage into one heap buffer laid out as QIXMessageDecoder reads it: a 4-byte
 * length covering everything after it, the type byte, a 2-byte id length, the id bytes and, only
 * when message is not null, the message bytes, all in IXMessage.CHARSET_NAME.
 */
package mina.codec.qix;

import imix.ix.IXMessage;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class QIXMessageEncoder extends ProtocolEncoderAdapter
{

    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception
    {
        IXMessage iXMessage = (IXMessage) message;
        byte [] iXID = null;
        byte [] iXMsgData = null;
        int capacity = 0;
        ByteBuffer buffer = null;

        iXID = iXMessage.id.getBytes(IXMessage.CHARSET_NAME);

        if( null == iXMessage.message )
        {
            // capacity leaves out the 4-byte prefix itself, which is added back at allocation.
            capacity = iXID.length + IXMessage.TYPE_LENGTH + IXMessage.ID_LENGTH;
        }
        else
        {
            iXMsgData = iXMessage.message.getBytes(IXMessage.CHARSET_NAME);
            capacity = iXID.length + iXMsgData.length + IXMessage.TYPE_LENGTH + IXMessage.ID_LENGTH;
        }

        buffer = ByteBuffer.allocate(capacity + 4, false);
        buffer.putInt(capacity);
        buffer.put(iXMessage.type);
        buffer.putShort((short) iXID.length);
        buffer.put(iXID);
        if( null != iXMessage.message )
        {
            buffer.put(iXMsgData);
        }
        // flip sets the limit to the bytes written and the position to zero, so the whole frame is
        // sent.
        buffer.flip();
        out.write(buffer);
    }

}
