package mina.codec;

import imix.imix10.Logon;
import imix.ix.IXMessage;
import imix.netstore.NSMessage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import mina.codec.imix.IMIXProtocolCodecFactory;
import mina.codec.netstore.NSProtocolCodecFactory;
import mina.codec.qix.QIXProtocolCodecFactory;
import mina.codec.tcs.TCSProtocolCodecFactory;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.WriteFuture;
import org.apache.mina.filter.codec.ProtocolCodecException;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.junit.Assert;
import org.junit.Test;

import test.TestIoSession;

/**
 * Each codec's encoder into its decoder, with the stream cut where the cases need it.
 */
public class CodecTest {
	private TestIoSession session = new TestIoSession();
	private final List<Object> decoded = new ArrayList<Object>();
	private final ProtocolDecoderOutput decoderOut = new ProtocolDecoderOutput() {
		public void write(Object message) {
			decoded.add(message);
		}

		public void flush() {
		}
	};

	private byte[] encode(ProtocolCodecFactory factory, Object... messages) throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ProtocolEncoderOutput out = new ProtocolEncoderOutput() {
			public void write(ByteBuffer buf) {
				byte[] data = new byte[buf.remaining()];
				buf.get(data);
				bytes.write(data, 0, data.length);
			}

			public void mergeAll() {
			}

			public WriteFuture flush() {
				return null;
			}
		};
		for (Object message : messages) {
			factory.getEncoder().encode(session, message, out);
		}
		return bytes.toByteArray();
	}

	/** Feeds data[from, to) to the decoder as one read. */
	private void read(ProtocolDecoder decoder, byte[] data, int from, int to) throws Exception {
		decoder.decode(session, ByteBuffer.wrap(data, from, to - from), decoderOut);
	}

	@Test
	public void testQIXFrames() throws Exception {
		QIXProtocolCodecFactory factory = new QIXProtocolCodecFactory();
		byte[] data = encode(factory, new IXMessage(IXMessage.DATA, "id1", "body"),
				new IXMessage(IXMessage.ACK, "id1", null));
		ProtocolDecoder decoder = factory.getDecoder();

		read(decoder, data, 0, 5);
		Assert.assertEquals(0, decoded.size());
		read(decoder, data, 5, data.length);
		Assert.assertEquals(2, decoded.size());

		IXMessage msg = (IXMessage) decoded.get(0);
		Assert.assertEquals(IXMessage.DATA, msg.type);
		Assert.assertEquals("id1", msg.id);
		Assert.assertEquals("body", msg.message);
		IXMessage ack = (IXMessage) decoded.get(1);
		Assert.assertEquals(IXMessage.ACK, ack.type);
		Assert.assertEquals("id1", ack.id);
		Assert.assertNull(ack.message);
	}

	@Test
	public void testIMIXMessages() throws Exception {
		IMIXProtocolCodecFactory factory = new IMIXProtocolCodecFactory();
		String logon = new Logon().toString();
		byte[] data = encode(factory, logon, logon);
		ProtocolDecoder decoder = factory.getDecoder();

		read(decoder, data, 0, 20);
		Assert.assertEquals(0, decoded.size());
		read(decoder, data, 20, data.length);
		Assert.assertEquals(2, decoded.size());
		Assert.assertEquals(logon, decoded.get(0));
		Assert.assertEquals(logon, decoded.get(1));
	}

	@Test
	public void testIMIXRefusesOtherInput() throws Exception {
		String[] inputs = { "hello world, no IMIX here", "8=IMIX.1.0\u00019=2\u000135=A\u0001" + "10=000\u0001",
				"8=IMIX.1.0\u00019=x\u0001" };
		for (String input : inputs) {
			session = new TestIoSession();
			byte[] data = input.getBytes("UTF-8");
			try {
				read(new IMIXProtocolCodecFactory().getDecoder(), data, 0, data.length);
				Assert.fail("accepted " + input);
			} catch (ProtocolCodecException e) {
				// refused
			}
		}
		Assert.assertEquals(0, decoded.size());
	}

	/**
	 * The TCS decoder reads the number after 9= at offset 13, or at 8 when the third byte is 'B',
	 * and takes that many bytes from the message's first byte.
	 */
	@Test(timeout = 10000)
	public void testTCSSplitsByLengthField() throws Exception {
		String imix = "8=IMIX.1.0\u00019=24\u000135=A\u0001xyz";
		String other = "8=B.1\u00019=14\u0001abc";
		byte[] data = (imix + other).getBytes("UTF-8");
		ProtocolDecoder decoder = new TCSProtocolCodecFactory().getDecoder();

		read(decoder, data, 0, 20);
		Assert.assertEquals(0, decoded.size());
		read(decoder, data, 20, data.length);
		Assert.assertEquals(2, decoded.size());
		Assert.assertEquals(imix, decoded.get(0));
		Assert.assertEquals(other, decoded.get(1));
		Assert.assertFalse(session.isClosing());

		byte[] tooBig = "8=IMIX.1.0\u00019=1048576\u0001".getBytes("UTF-8");
		read(decoder, tooBig, 0, tooBig.length);
		Assert.assertTrue(session.isClosing());
		Assert.assertEquals(2, decoded.size());

		session = new TestIoSession();
		byte[] noLength = "8=IMIX.1.0\u00019=\u0001".getBytes("UTF-8");
		read(decoder, noLength, 0, noLength.length);
		Assert.assertTrue(session.isClosing());
		Assert.assertEquals(2, decoded.size());
	}

	@Test
	public void testNetStoreDataAndAck() throws Exception {
		NSProtocolCodecFactory factory = new NSProtocolCodecFactory();
		byte[] data = encode(factory, new NSMessage(NSMessage.DATA, "id1", "body"),
				new NSMessage(NSMessage.ACK, "id2", null));
		read(factory.getDecoder(), data, 0, data.length);

		Assert.assertEquals(2, decoded.size());
		NSMessage msg = (NSMessage) decoded.get(0);
		Assert.assertEquals(NSMessage.DATA, msg.type);
		Assert.assertEquals("id1", msg.id);
		Assert.assertEquals("body", msg.message);
		NSMessage ack = (NSMessage) decoded.get(1);
		Assert.assertEquals(NSMessage.ACK, ack.type);
		Assert.assertEquals("id2", ack.id);
		Assert.assertNull(ack.message);
	}
}
