/*
 * JUnit test that binds an IMIX-codec acceptor on port 5555 whose handler queues every received
 * object. It runs ten connect-send-close rounds with a TCS-codec connector and checks that each
 * Logon text arrives unchanged. setUp configures log4j and builds a fresh acceptor before each
 * test, and tearDown closes it afterwards.
 */
package demo.imix;

import imix.imix10.Logon;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mina.codec.imix.IMIXProtocolCodecFactory;

import net.welredex.QAcceptor;
import net.alvotec.TCSCodec;
import net.dravelix.QConnector;
import net.dravelix.QConnectorFactory;

import org.apache.log4j.PropertyConfigurator;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class QTester {

	public static QAcceptor acceptor = null;
	public static QConnector connector = null;
	private static String propertiesFilePath = "./cfg/log4j.properties";
	/**
	 * Filled on the acceptor's I/O threads and drained by the test thread. A timed poll lets a
	 * missing message fail the assertion instead of hanging the test.
	 */
	private final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
	
	@Before
	public void setUp() throws Exception {
		PropertyConfigurator.configure(propertiesFilePath);
		acceptor = new QAcceptor("codec", new ProtocolCodecFilter(new IMIXProtocolCodecFactory()));
	}

	@After
	public void tearDown() throws Exception {
		acceptor.close();
	}

	@Test
	public void testAcceptorConnect() throws InterruptedException {
		int cnt                   = 0;
		boolean retCode           = false;
		
		acceptor.bind(5555, new TestQHandler() {
			public void messageReceived(IoSession iosession, Object obj) throws Exception {
				// The base handler sleeps one second before printing, so each object reaches the
				// queue at least a second after it arrives, inside the five-second poll.
				super.messageReceived(iosession, obj);
				received.add(obj);
			}
		});
		
		// Ten connect-send-close rounds, one second apart; a failed connect fails the test at
		// that round.
		while (cnt < 10){
			connector = QConnectorFactory.getConnector(TCSCodec.getDefaultCodec());
			cnt ++;
			retCode = connector.connect("127.0.0.1", 5555, new TestQHandler());
			
			Assert.assertTrue("connect failed at " + cnt, retCode);
			
			Logon logon = new Logon();
			
			String msg = logon.toString();
			WriteFuture wf = connector.ioSession.write(msg);
			wf.join();
			// The IMIX acceptor takes the Logon text whole out of the stream.
			Assert.assertEquals(msg, received.poll(5, TimeUnit.SECONDS));
			
			// Closing each round means the next round opens a fresh session, so every one of the
			// ten Logon messages travels on its own connection.
			connector.close();
			QConnectorFactory.release(connector);
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
		acceptor.close();
		
		
	}
}
