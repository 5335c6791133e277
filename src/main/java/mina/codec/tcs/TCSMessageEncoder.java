/*
 * Writes message.toString() as raw bytes in TCSProtocolCodecFactory.charSet and adds no framing,
 * so any length header the decoder expects must already be part of the text.
 */
package mina.codec.tcs;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class TCSMessageEncoder extends ProtocolEncoderAdapter
{

    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception
    {
        String iXMessage = message.toString();
        byte [] data = iXMessage.getBytes(TCSProtocolCodecFactory.charSet);
        ByteBuffer buffer = null;

        buffer = ByteBuffer.allocate(data.length);
        buffer.put(data);
        buffer.flip();
        out.write(buffer);
    }

}
