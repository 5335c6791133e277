/*
 * Checks connectors from QConnectorFactory against QAcceptor on loopback ports 17121 and 17122.
 * The first test releases a connector made with QCodec, then asks for one with TCSCodec. If the
 * factory hands back the released connector, it must use the later codec, and the Logon text it
 * writes must reach the IMIX acceptor unchanged. The second test sends an IXMessage, which arrives
 * with its id, and then a Date. The acceptor's decoder refuses the Date, and the handler receives
 * a ProtocolDecoderException.
 */
package net.dravelix;

import imix.imix10.Logon;
import imix.ix.IXMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.alvotec.IMIXCodec;
import net.alvotec.QCodec;
import net.alvotec.TCSCodec;
import net.welredex.QAcceptor;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.junit.Assert;
import org.junit.Test;

public class QConnectorFactoryTest {

	/**
	 * A connector released after an object-serialization codec, asked for again with TCSCodec,
	 * writes IMIX text that an IMIX acceptor takes whole.
	 */
	@Test
	public void testReusedConnectorTalksCodecAskedFor() throws Exception {
		final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
		QAcceptor acceptor = new QAcceptor(IMIXCodec.getDefaultCodec());
		Assert.assertTrue(acceptor.bind(17121, new IoHandlerAdapter() {
			public void messageReceived(IoSession session, Object message) {
				received.add(message);
			}
		}));
		try {
			// Released without ever connecting, so the next getConnector may return this same
			// connector.
			QConnectorFactory.release(QConnectorFactory.getConnector(QCodec.getDefaultCodec()));
			QConnector connector = QConnectorFactory.getConnector(TCSCodec.getDefaultCodec());
			Assert.assertTrue(connector.connect("127.0.0.1", 17121, new IoHandlerAdapter()));
			String logon = new Logon().toString();
			connector.ioSession.write(logon).join();
			Assert.assertEquals(logon, received.poll(5, TimeUnit.SECONDS));
			connector.close();
		} finally {
			acceptor.close();
		}
	}

	/** QCodec takes the project's message objects and refuses objects of other classes. */
	@Test
	public void testQCodecRefusesOtherClasses() throws Exception {
		final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
		QAcceptor acceptor = new QAcceptor(QCodec.getDefaultCodec());
		Assert.assertTrue(acceptor.bind(17122, new IoHandlerAdapter() {
			public void messageReceived(IoSession session, Object message) {
				received.add(message);
			}

			// Exceptions go into the same queue as messages, so the second poll sees the decoder's
			// failure.
			public void exceptionCaught(IoSession session, Throwable cause) {
				received.add(cause);
			}
		}));
		try {
			QConnector connector = QConnectorFactory.getConnector(QCodec.getDefaultCodec());
			Assert.assertTrue(connector.connect("127.0.0.1", 17122, new IoHandlerAdapter()));
			connector.ioSession.write(new IXMessage(IXMessage.DATA, "id1", "body")).join();
			Assert.assertEquals("id1", ((IXMessage) received.poll(5, TimeUnit.SECONDS)).id);
			connector.ioSession.write(new java.util.Date()).join();
			Assert.assertTrue(received.poll(5, TimeUnit.SECONDS) instanceof ProtocolDecoderException);
			connector.close();
		} finally {
			acceptor.close();
		}
	}
}
