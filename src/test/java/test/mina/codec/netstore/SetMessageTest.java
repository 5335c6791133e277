/*
 * Checks that a message written with saveInByteBuffer is read back by buildFromByteBuffer into a
 * new instance with equal values, and that NetStoreMessageFactory maps type bytes to message
 * classes. Each round trip writes into a 1024-byte buffer, flips it, then parses it into a second
 * object. The reader must expect the same field layout as the writer, either because it is the
 * same message class or because matching fields were registered in the same order.
 */
package test.mina.codec.netstore;

import mina.codec.core.BasicMessage;
import mina.codec.core.ByteArrayField;
import mina.codec.core.ByteField;
import mina.codec.core.IntegerField;
import mina.codec.core.ShortField;
import mina.codec.core.StringField;
import mina.codec.netstore.NetStoreMessageFactory;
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
	 * Round-trips a SetMessage; every field comes back.
	 */
	@Test
	public void testSetMessageStringIntString() {		
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		
		SetMessage msg = new SetMessage("sessionID", 1000, "this is a message");	
		msg.saveInByteBuffer(buffer);
		// Switches the buffer from writing to reading so msg2 parses from position 0.
		buffer.flip();
		// The no-argument constructor gives an empty instance whose fields are filled only by the
		// parse below.
		SetMessage msg2 = new SetMessage();
		Assert.assertTrue(msg2.buildFromByteBuffer(buffer));
		
		// Compares the field values rather than the field objects, since msg2 holds its own
		// fields.
		Assert.assertTrue(msg.getSessionID().getValue().equals(msg2.getSessionID().getValue()));
		Assert.assertEquals(1000, msg2.getSequence().getValue());
		Assert.assertEquals("this is a message", msg2.getMessage().getValue());
	}

	/**
	 * Byte, Short and ByteArray fields registered before a String field: the string is saved too,
	 * and the whole message comes back.
	 */
	@Test
	public void testFieldsBeforeString() {
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		// The type 7 and the session ID are held by BasicMessage itself, and each registered field
		// is added after them in registration order.
		BasicMessage msg = new BasicMessage((byte) 7, "sessionID");
		ByteField byteField = new ByteField();
		ShortField shortField = new ShortField();
		ByteArrayField bytesField = new ByteArrayField();
		StringField stringField = new StringField();
		byteField.setValue((byte) -2);
		shortField.setValue((short) 300);
		bytesField.setValue(new byte[] { 1, 2, 3 });
		stringField.setValue("text");
		msg.registerField(byteField);
		msg.registerField(shortField);
		msg.registerField(bytesField);
		msg.registerField(stringField);
		Assert.assertTrue(msg.saveInByteBuffer(buffer));
		buffer.flip();

		// The reader registers the same field kinds in the same order; a different order would
		// read bytes into the wrong fields.
		BasicMessage msg2 = new BasicMessage();
		ByteField byteField2 = new ByteField();
		ShortField shortField2 = new ShortField();
		ByteArrayField bytesField2 = new ByteArrayField();
		StringField stringField2 = new StringField();
		msg2.registerField(byteField2);
		msg2.registerField(shortField2);
		msg2.registerField(bytesField2);
		msg2.registerField(stringField2);
		Assert.assertTrue(msg2.buildFromByteBuffer(buffer));

		// The reported length is four less than the bytes written, so a limit of 40 would mean a
		// message length of 36.
		Assert.assertEquals(buffer.limit() - 4, msg2.getMessageLength());
		Assert.assertEquals(7, msg2.getType());
		Assert.assertEquals("sessionID", msg2.getSessionID().getValue());
		// (byte) -2 comes back signed, so the check is against -2, not 254.
		Assert.assertEquals(-2, byteField2.getValue());
		Assert.assertEquals(300, shortField2.getValue());
		Assert.assertArrayEquals(new byte[] { 1, 2, 3 }, bytesField2.getValue());
		Assert.assertEquals("text", stringField2.getValue());
	}

	/** The fields given by the setters are the ones saved. */
	@Test
	public void testSettersReplaceSavedFields() {
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		// These constructor values exist only to be replaced by the setters below.
		SetMessage msg = new SetMessage("old", 1, "old message");
		StringField sessionID = new StringField();
		sessionID.setValue("new");
		msg.setSessionID(sessionID);
		IntegerField sequence = new IntegerField();
		sequence.setValue(2);
		msg.setSequence(sequence);
		StringField message = new StringField();
		message.setValue("new message");
		msg.setMessage(message);
		Assert.assertTrue(msg.saveInByteBuffer(buffer));
		buffer.flip();

		SetMessage msg2 = new SetMessage();
		Assert.assertTrue(msg2.buildFromByteBuffer(buffer));
		Assert.assertEquals("new", msg2.getSessionID().getValue());
		Assert.assertEquals(2, msg2.getSequence().getValue());
		Assert.assertEquals("new message", msg2.getMessage().getValue());
	}

	@Test
	public void testFactoryCreate() {
		NetStoreMessageFactory factory = new NetStoreMessageFactory();
		// SET_MESSAGE_TYPE gives a SetMessage, while type 2 gives null rather than an exception.
		Assert.assertTrue(factory.create(SetMessage.SET_MESSAGE_TYPE) instanceof SetMessage);
		Assert.assertNull(factory.create((byte) 2));
	}

}
