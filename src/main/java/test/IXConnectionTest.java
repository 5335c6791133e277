package test;

import imix.internal.connection.ConnectionException;
import imix.ix.IXConnection;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class IXConnectionTest {
	private static IXConnection connection = null; 

	@Before
	public void setUp() throws Exception {
		connection = new IXConnection("SrvID", new TestIoSession(),null);
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testDisconnect() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testSend() {
		boolean retCode= false;
		try {
			retCode = connection.send("hello","sessionid");
		} catch (ConnectionException e) {
			e.printStackTrace();
		}
		System.out.println(retCode);
	}

	@Test
	public void testToString() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testAckMsg() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testGetIoSession() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testSetIoSession() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testIXConnection() {
		Assert.fail("Not yet implemented");
	}

	@Test
	public void testSendRaw() {
		Assert.fail("Not yet implemented");
	}

}
