/*
 * Binds an object-serialization acceptor on port 5555 and runs 100 rounds, 200 ms apart. Each
 * round gets a connector with the same codec from QConnectorFactory, connects, writes one String
 * and waits for the write, then closes and releases the connector. setUp and tearDown build and
 * close a fresh acceptor for each test, and an interrupted sleep ends the loop early. Only each
 * round's connect result is asserted.
 */
package test;

import net.welredex.QAcceptor;
import net.dravelix.QConnector;
import net.dravelix.QConnectorFactory;

import org.apache.mina.common.WriteFuture;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class QTester  {
	public static QAcceptor acceptor = null;
	public static QConnector connector = null;
	@Before
	public void setUp() throws Exception {
		acceptor = new QAcceptor("codec", new ProtocolCodecFilter(
				new ObjectSerializationCodecFactory()));
	}

	@After
	public void tearDown() throws Exception {
		acceptor.close();	
	}

	@Test
	public void testAcceptorConnect() {

		int cnt=0;
		boolean retCode = false;
		
		acceptor.bind(5555, new TestQHandler());
		
		while( cnt < 100){
			connector = QConnectorFactory.getConnector("codec", new ProtocolCodecFilter(
					new ObjectSerializationCodecFactory()));
			cnt ++;
			retCode = connector.connect("127.0.0.1", 5555, new TestQHandler());
			Assert.assertTrue("connect failed at " + cnt, retCode);
			
			WriteFuture wf =connector.ioSession.write("hello from client");
			wf.join();
			
			connector.close();
			QConnectorFactory.release( connector );
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				break;
			}
		}

		acceptor.close();

	}

}
