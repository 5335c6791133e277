/*
 * Session handler that prints a line for each session event: creation after the base class handles
 * it, exceptions with their text, and received messages after a delay. On closing it also calls
 * close on the session.
 */
package demo.imix;

import net.alvotec.QBaseIoHandler;

import org.apache.mina.common.IoSession;

public class TestQHandler extends QBaseIoHandler {
	
	public void sessionCreated(IoSession iosession) throws Exception {
		super.sessionCreated(iosession);
		System.out.println("sessionCreated()");
	}

	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		System.out.println("exceptionCaught()");
		System.out.println(cause.toString());
	}

	public void messageReceived(IoSession iosession, Object obj) throws Exception {
		// The sleep runs on the thread delivering the message, so each message is printed at least
		// one second after it arrives.
		Thread.sleep(1000);
		System.out.println("messageReceived():" + obj);
	}

	@SuppressWarnings("deprecation")
	public void sessionClosed(IoSession iosession) throws Exception {
		System.out.println("sessionClosed()");
		iosession.close();
	}
}
