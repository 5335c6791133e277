/*
 * Starts IX acceptors and initiators from QIXConnectorFactory on loopback and checks connection
 * events, send results, failover, port conflicts and heartbeat frames. Every connector built
 * through start, or added to connectors by hand, is stopped in tearDown, and each test uses its
 * own port numbers. Handler puts events and messages into blocking queues, which the test thread
 * polls with timeouts. Where a plain socket plays one side, readFrame and writeFrame speak the
 * frame layout directly.
 */
package imix.qix;

import static imix.internal.connection.ConnectionEventType.CREATED;
import static imix.internal.connection.ConnectionEventType.FAILED;
import static imix.internal.connection.ConnectionEventType.LOST;

import imix.internal.connection.Connection;
import imix.internal.connection.ConnectionEvent;
import imix.internal.connection.ConnectionEventType;
import imix.internal.connection.ConnectionHandler;
import imix.internal.connection.Connector;
import imix.internal.connection.DoNotCommit;
import imix.internal.connection.NetworkOption;
import imix.internal.connection.NetworkOptionException;
import imix.ix.IXAcceptor;
import imix.ix.IXConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * Acceptors and initiators made by QIXConnectorFactory, as the demos join them, on loopback.
 */
public class QIXConnectorFactoryTest {
	private static final String HOST = "127.0.0.1";
	private final QIXConnectorFactory<String> factory = new QIXConnectorFactory<String>();
	private final List<Connector> connectors = new ArrayList<Connector>();

	/** Records events and messages; answers a message as its text says. */
	static class Handler implements ConnectionHandler {
		final BlockingQueue<ConnectionEvent> events = new LinkedBlockingQueue<ConnectionEvent>();
		final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();

		public void messageReceived(String message, Connection connection) throws DoNotCommit {
			messages.add(message);
			// Replies by text. "ack" acks with 1000 as the second argument and "nack" declines.
			// "commit" throws DoNotCommit, "fail" throws an unchecked exception, and any other
			// text gets no reply. With AutoAck off, only "ack" makes the sender's send return
			// true.
			if (message.equals("ack")) {
				connection.ack(message, 1000);
			} else if (message.equals("nack")) {
				connection.doNotAck(message, 1000);
			} else if (message.equals("commit")) {
				throw new DoNotCommit();
			} else if (message.equals("fail")) {
				throw new IllegalStateException("handler failed");
			}
		}

		public void onEvent(ConnectionEvent event) {
			events.add(event);
		}

		/** The next event of this type, skipping others. */
		Connection next(ConnectionEventType type) throws InterruptedException {
			ConnectionEvent event;
			// Events of other types are dropped, so a later next call cannot find them. Waiting 10
			// seconds with nothing fails the test.
			do {
				event = events.poll(10, TimeUnit.SECONDS);
				Assert.assertNotNull("no " + type + " event", event);
			} while (event.getType() != type);
			return event.getConnection();
		}
	}

	private static NetworkOption option(boolean acceptor, int port, String... values) {
		NetworkOption option = new NetworkOption("IX", acceptor, HOST, port);
		// values are read as name, value pairs, so their count must be even.
		for (int i = 0; i < values.length; i += 2) {
			option.setValue(values[i], values[i + 1]);
		}
		return option;
	}

	private Connector start(boolean acceptor, int port, Handler handler, String... values)
			throws NetworkOptionException {
		Connector connector = factory.create(option(acceptor, port, values), handler);
		// Recorded before start, so tearDown still stops it if start throws.
		connectors.add(connector);
		connector.start();
		return connector;
	}

	@After
	public void tearDown() throws Exception {
		for (Connector connector : connectors) {
			connector.stop();
		}
	}

	@Test
	public void testSendAckedByDefault() throws Exception {
		Handler acceptorSide = new Handler();
		Handler initiatorSide = new Handler();
		Connector acceptor = start(true, 17101, acceptorSide);
		start(false, 17101, initiatorSide);
		// Both sides wait for CREATED before sending, so each end holds its Connection.
		Connection accepted = acceptorSide.next(CREATED);
		Connection connection = initiatorSide.next(CREATED);

		Assert.assertTrue(connection.send("hello", "id1", 5));
		Assert.assertEquals("hello", acceptorSide.messages.poll(5, TimeUnit.SECONDS));

		// Once the accepting side is inactivated, a send returns false and nothing reaches the
		// acceptor's handler within half a second.
		accepted.inactivate();
		Assert.assertFalse(connection.send("hello", "id2", 5));
		Assert.assertNull(acceptorSide.messages.poll(500, TimeUnit.MILLISECONDS));

		// Stopping the acceptor gives the initiator LOST for the same Connection object it got
		// with CREATED.
		acceptor.stop();
		Assert.assertSame(connection, initiatorSide.next(LOST));
	}

	@Test(timeout = 60000)
	public void testSendWithoutAutoAck() throws Exception {
		Handler acceptorSide = new Handler();
		Handler initiatorSide = new Handler();
		// AutoAck N on the acceptor leaves the reply to Handler, so each send's result follows
		// that text's rule.
		start(true, 17102, acceptorSide, "AutoAck", "N");
		final Connector initiator = start(false, 17102, initiatorSide);
		Connection accepted = acceptorSide.next(CREATED);
		Connection connection = initiatorSide.next(CREATED);

		Assert.assertTrue(connection.send("ack", "id1", 5));
		Assert.assertFalse(connection.send("nack", "id2", 5));
		Assert.assertFalse(connection.send("commit", "id3", 5));
		Assert.assertFalse(connection.send("fail", "id4", 5));
		// "silent" gets no reply, so this send with 1 as its last argument returns false once that
		// wait runs out.
		Assert.assertFalse(connection.send("silent", "id5", 1));

		// A send waiting for its ack without a timeout ends when the connection is lost.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(500);
					initiator.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		Assert.assertFalse(connection.send("silent", "id6", 0));
		Assert.assertSame(accepted, acceptorSide.next(LOST));
	}

	@Test
	public void testInitiatorFailsOverAndReconnects() throws Exception {
		Handler initiatorSide = new Handler();
		List<NetworkOption> options = new ArrayList<NetworkOption>();
		// A HeartBeatInt that is no number falls back as it does with one option.
		options.add(option(false, 17103, "ReconnectInterval", "1", "HeartBeat", "Y", "HeartBeatInt", "x"));
		// Neither port has a listener yet, so the initiator reports FAILED for 17103 and then for
		// 17104, in list order. Each event's connection carries the address it tried.
		options.add(option(false, 17104, "ReconnectInterval", "1"));
		Connector initiator = factory.create(options, initiatorSide);
		connectors.add(initiator);
		initiator.start();

		Assert.assertEquals(HOST + ":17103", initiatorSide.next(FAILED).getRemoteAddress());
		Assert.assertEquals(HOST + ":17104", initiatorSide.next(FAILED).getRemoteAddress());
		// An acceptor on the second port lets a later reconnect succeed; only the port suffix of
		// the remote address is checked here.
		start(true, 17104, new Handler());
		Assert.assertTrue(initiatorSide.next(CREATED).getRemoteAddress().endsWith(":17104"));
	}

	@Test(expected = NetworkOptionException.class)
	public void testAcceptorOnBusyPort() throws Exception {
		start(true, 17105, new Handler());
		start(true, 17105, new Handler());
	}

	/** A disabled acceptor closes a new TCP connection, with no event. */
	@Test
	public void testDisabledAcceptorRefusesConnection() throws Exception {
		Handler acceptorSide = new Handler();
		((IXAcceptor) start(true, 17108, acceptorSide)).disable();
		Socket peer = new Socket(HOST, 17108);
		peer.setSoTimeout(10000);
		// read returns -1 when the acceptor closes the TCP connection; the 10 second socket
		// timeout turns a hang into a failure.
		Assert.assertEquals(-1, peer.getInputStream().read());
		// No event of any kind, not even CREATED, arrives within half a second.
		Assert.assertNull(acceptorSide.events.poll(500, TimeUnit.MILLISECONDS));
		peer.close();
	}

	/** Reads one QIX frame, [int length][type][short id length][id][body], as {type, id, body}. */
	private static String[] readFrame(DataInputStream in) throws IOException {
		int length = in.readInt();
		byte type = in.readByte();
		byte[] id = new byte[in.readUnsignedShort()];
		in.readFully(id);
		// length counts everything after itself: one type byte, two id-length bytes, the id and
		// the body. With id "id1" and body "body", length is 3+3+4 = 10, leaving 10-3-3 = 4 body
		// bytes.
		byte[] body = new byte[length - 3 - id.length];
		in.readFully(body);
		return new String[] { String.valueOf(type), new String(id, "UTF-8"), new String(body, "UTF-8") };
	}

	private static void writeFrame(DataOutputStream out, byte type, String id, String body) throws IOException {
		// writeBytes keeps only each char's low byte, so the lengths written match the bytes sent
		// only for single-byte text such as these ids and bodies.
		out.writeInt(3 + id.length() + body.length());
		out.writeByte(type);
		out.writeShort(id.length());
		out.writeBytes(id + body);
		out.flush();
	}

	/** The interval first, then a PING from the peer is answered by PONG. */
	@Test
	public void testInitiatorAnnouncesHeartBeatInterval() throws Exception {
		// A plain ServerSocket plays the acceptor, so the test sees the initiator's raw frames.
		ServerSocket server = new ServerSocket(17106, 50, InetAddress.getByName(HOST));
		try {
			start(false, 17106, new Handler(), "HeartBeat", "Y", "HeartBeatInt", "4");
			Socket peer = server.accept();
			peer.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(peer.getInputStream());
			// The first frame, type 127 with an empty id, carries the HeartBeatInt value 4 as its
			// body.
			Assert.assertArrayEquals(new String[] { "127", "", "4" }, readFrame(in));

			writeFrame(new DataOutputStream(peer.getOutputStream()), (byte) 127, "", IXConnection.PING);
			String[] frame;
			// Frames with empty bodies are skipped until one with text arrives, which must be
			// PONG.
			do {
				frame = readFrame(in);
			} while (frame[2].length() == 0);
			Assert.assertArrayEquals(new String[] { "127", "", IXConnection.PONG }, frame);
			peer.close();
		} finally {
			server.close();
		}
	}

	@Test
	public void testAcceptorPingsThenClosesSilentPeer() throws Exception {
		Handler acceptorSide = new Handler();
		start(true, 17107, acceptorSide, "HeartBeat", "Y", "HeartBeatInt", "3");
		// This raw socket never sends anything, so the acceptor sees a silent peer.
		Socket peer = new Socket(HOST, 17107);
		long begin = System.currentTimeMillis();
		peer.setSoTimeout(20000);
		DataInputStream in = new DataInputStream(peer.getInputStream());
		Connection accepted = acceptorSide.next(CREATED);

		int pings = 0;
		try {
			// Counts PING frames until the acceptor closes the stream, which readInt reports as
			// EOFException.
			while (true) {
				if (IXConnection.PING.equals(readFrame(in)[2])) {
					pings++;
				}
			}
		} catch (EOFException closed) {
			// the acceptor closed the session
		}
		// With HeartBeatInt 3, the acceptor sends exactly one PING and closes the session no
		// sooner than 8 seconds after the connect.
		Assert.assertEquals(1, pings);
		Assert.assertTrue(System.currentTimeMillis() - begin >= 8000);
		Assert.assertSame(accepted, acceptorSide.next(LOST));
		peer.close();
	}
}
