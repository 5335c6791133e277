package test;

import imix.internal.connection.NetworkOption;
import imix.ix.IXAcceptor;
import imix.ix.IXConnection;
import imix.ix.IXMessage;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class IXConnectionTest {
	private TestIoSession session = null;
	private IXConnection connection = null; 

	@Before
	public void setUp() throws Exception {
		session = new TestIoSession();
		connection = new IXConnection("SrvID", session, null);
	}

	/**
	 * Sends "hello" with the given id while another thread acks that id with ackInfo, again and
	 * again until the send has returned.
	 */
	private boolean sendAcked(final String id, final String ackInfo) throws Exception {
		final AtomicBoolean done = new AtomicBoolean(false);
		Thread acker = new Thread() {
			public void run() {
				while (!done.get()) {
					connection.ackMsg(id, ackInfo);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		acker.start();
		try {
			return connection.send("hello", id);
		} finally {
			done.set(true);
			acker.join();
		}
	}

	private void assertWritten(byte type, String id, String message) {
		IXMessage sent = (IXMessage) session.written.get(0);
		Assert.assertEquals(type, sent.type);
		Assert.assertEquals(id, sent.id);
		Assert.assertEquals(message, sent.message);
	}

	@Test
	public void testSend() throws Exception {
		Assert.assertTrue(sendAcked("sessionid", null));
		assertWritten(IXMessage.DATA, "sessionid", "hello");
	}

	@Test
	public void testAckMsg() throws Exception {
		Assert.assertFalse(sendAcked("sessionid", "DoNotAck"));
	}

	@Test
	public void testSendRaw() {
		Assert.assertTrue(connection.sendRaw(IXMessage.ACK, "id", "info"));
		assertWritten(IXMessage.ACK, "id", "info");
	}

	@Test
	public void testDisconnect() throws Exception {
		connection.disconnect();
		Assert.assertFalse(connection.isActive());
		Assert.assertTrue(session.isClosing());
	}

	/** A new connection's first heartbeat finds no gap and keeps the session. */
	@Test
	public void testFirstHeartBeatKeepsSession() {
		connection = new IXConnection("SrvID", session, new IXAcceptor(new NetworkOption("SrvID", true,
				"127.0.0.1", 0), null));
		Assert.assertTrue(connection.heartBeat());
		Assert.assertFalse(session.isClosing());
	}

	/** A message text inserted again under a new id is acked under that id, and no id stays behind. */
	@Test
	public void testSameMessageUnderNewID() {
		Assert.assertTrue(connection.insertIDMsg("id1", "hello"));
		Assert.assertTrue(connection.insertIDMsg("id2", "hello"));
		Assert.assertEquals("id2", connection.getAndRemoveID("hello"));
		Assert.assertFalse(connection.hasMessage("hello"));
	}
}
