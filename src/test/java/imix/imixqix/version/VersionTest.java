/*
 * Captures what Version.main prints by swapping System.out for a buffer-backed stream, restoring
 * it in finally even if main throws. It then compares the output with a version line and a date
 * line, each ended by the platform line separator.
 */
package imix.imixqix.version;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Assert;
import org.junit.Test;

public class VersionTest {

	@Test
	public void testMainPrintsVersionAndDate() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true));
		try {
			Version.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String nl = System.getProperty("line.separator");
		Assert.assertEquals("Version:Ver_1_43-Build-2009_09_21" + nl + "Date:2009_09_21" + nl, bytes.toString());
	}
}
