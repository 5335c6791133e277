package utils;

import org.junit.Assert;
import org.junit.Test;

public class HexTest {

	private static String spaces(int count) {
		return String.format("%" + count + "s", "");
	}

	/**
	 * Offset column, a gap after the eighth byte, '.' for what is not printable, and a short last
	 * row padded so its text lines up with a full row's.
	 */
	@Test
	public void testPrinthex2BufLayout() {
		byte[] five = { 0x41, 0x42, 0x00, 0x7e, (byte) 0x80 };
		Assert.assertEquals(Hex.OFFSET + "0000  41 42 00 7e 80 " + spaces(36) + "AB.~.\n", Hex.printhex2Buf(five));

		byte[] seventeen = new byte[17];
		for (int i = 0; i < seventeen.length; i++) {
			seventeen[i] = (byte) (0x30 + i);
		}
		Assert.assertEquals(Hex.OFFSET
				+ "0000  30 31 32 33 34 35 36 37  38 39 3a 3b 3c 3d 3e 3f   01234567 89:;<=>? \n"
				+ "0010  40 " + spaces(48) + "@\n", Hex.printhex2Buf(seventeen));
	}
}
