/*
 * Before each test, creates a connector factory and builds an acceptor from fixed options naming
 * server SrvID on loopback port 8080.
 */
package test;

import imix.internal.connection.Connection;
import imix.internal.connection.NetworkOption;
import imix.ix.IXAcceptor;
import imix.qix.QIXConnectorFactory;

import org.junit.Before;

public class IXAcceptorTest {
	private  NetworkOption options = null;
	private IXAcceptor acceptor = null;
	private Connection con1 = null;
	private Connection con2 = null;
	private Connection con3 = null;

	@Before
	public void setUp() throws Exception {
			options = new NetworkOption("SrvID",true,"127.0.0.1",8080);
			QIXConnectorFactory connectorFactory = new QIXConnectorFactory();

			// The cast fails with ClassCastException if the factory returns anything other than an
			// IXAcceptor.
			acceptor = (IXAcceptor) connectorFactory.create(options, null);
	}

}
