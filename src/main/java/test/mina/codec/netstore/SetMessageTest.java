package test.mina.codec.netstore;

import mina.codec.netstore.SetMessage;

import org.apache.mina.common.ByteBuffer;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SetMessageTest {

	@Before
	public void setUp() throws Exception {
	}	

	@After
	public void tearDown() throws Exception {
	}

	/**
	 * Round-trips a SetMessage; only the session ID is compared after reading back.
	 */
	@Test
	public void testSetMessageStringIntString() {		
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		
		SetMessage msg = new SetMessage("sessionID", 1000, "this is a message");	
		msg.saveInByteBuffer(buffer);
		// Switches the buffer from writing to reading so msg2 parses from position 0.
		buffer.flip();
		SetMessage msg2 = new SetMessage();
		msg2.buildFromByteBuffer(buffer);
		
		Assert.assertTrue(msg.getSessionID().getValue().equals(msg2.getSessionID().getValue()));
	}

}
