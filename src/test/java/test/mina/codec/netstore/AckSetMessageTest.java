/*
 * Round-trips AckSetMessage through a MINA ByteBuffer. Each test saves one message, flips the
 * buffer and builds a second instance from it, then checks the decoded fields.
 */
package test.mina.codec.netstore;

import mina.codec.core.BooleanField;
import mina.codec.netstore.AckSetMessage;

import org.apache.mina.common.ByteBuffer;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class AckSetMessageTest {

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testAckSetMessage() {
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		
		AckSetMessage msg1 = new AckSetMessage(false);
		
		msg1.saveInByteBuffer(buffer);
		// flip sets the limit to the bytes written and rewinds the position to 0, so the read
		// starts at the encoded message.
		buffer.flip();
		
		AckSetMessage msg2 = new AckSetMessage(true);
		
		Assert.assertTrue(msg2.buildFromByteBuffer(buffer));
		
		// msg1 was saved with untouched fields, so its decoded defaults are a null session ID,
		// type -1 and a false return code.
		Assert.assertNull(msg2.getSessionID().getValue());
		Assert.assertTrue(-1==msg2.getType());
		Assert.assertFalse(msg2.getRetCode().getValue());
	
	}

	@Test
	public void testSetRetCodeIsSaved() {
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		AckSetMessage msg1 = new AckSetMessage(false);
		BooleanField retCode = new BooleanField();
		retCode.setValue(true);
		// A true return code that survives decoding shows the field is really written, not just
		// left at its false default.
		msg1.setRetCode(retCode);
		msg1.saveInByteBuffer(buffer);
		buffer.flip();

		AckSetMessage msg2 = new AckSetMessage(false);
		Assert.assertTrue(msg2.buildFromByteBuffer(buffer));
		Assert.assertTrue(msg2.getRetCode().getValue());
	}

}
