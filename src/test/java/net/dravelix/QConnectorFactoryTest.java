package net.dravelix;

import imix.imix10.Logon;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.alvotec.IMIXCodec;
import net.alvotec.QCodec;
import net.alvotec.TCSCodec;
import net.welredex.QAcceptor;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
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
}
