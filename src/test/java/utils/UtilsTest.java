/*
 * Checks the byte and int conversions in Utils with bytes whose top bit is set, so sign extension
 * would show. It also checks testRemote against a listening port, a freshly closed port and a null
 * host.
 */
package utils;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Assert;
import org.junit.Test;

public class UtilsTest {

	@Test
	public void testByteConversionsWithHighBits() throws Exception {
		byte[] buf = { 0x7f, (byte) 0x80, 0x01, (byte) 0xff, (byte) 0xfe };
		// Reads four bytes big-endian from offset 1: 0x80, 0x01, 0xff and 0xfe give 0x8001fffe, a
		// negative int.
		Assert.assertEquals(0x8001fffe, Utils.byteToInt(buf, 1));
		Assert.assertArrayEquals(new byte[] { (byte) 0x80, 0x01, (byte) 0xff, (byte) 0xfe },
				Utils.intToByteArray(0x8001fffe));

		byte[] three = { (byte) 0x80, (byte) 0xff, 0x01 };
		// Three bytes yield 0x80ff01, so the leading 0x80 lands in bits 16 to 23 without spreading
		// into the top byte.
		Assert.assertEquals(0x80ff01, Utils.fByteToInt(three));
		Assert.assertEquals(0x80ff01, Utils.byteToInt(three));
	}

	/** As written, a refused connection counts as reachable too. */
	@Test
	public void testRemote() throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		ServerSocket listening = new ServerSocket(0, 50, loopback);
		// Binding port 0 and then closing the socket leaves a port with no listener for the
		// refused-connection check.
		ServerSocket closed = new ServerSocket(0, 50, loopback);
		int refusedPort = closed.getLocalPort();
		closed.close();
		try {
			Assert.assertTrue(Utils.testRemote("127.0.0.1", listening.getLocalPort()));
			Assert.assertTrue(Utils.testRemote("127.0.0.1", refusedPort));
			Assert.assertFalse(Utils.testRemote(null, listening.getLocalPort()));
		} finally {
			listening.close();
		}
	}
}
