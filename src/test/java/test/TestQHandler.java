/*
 * IoHandler test double that prints each session event. messageReceived waits one second, replies
 * with the text i got it, and blocks on the write to report whether it went out.
 */
package test;

import net.alvotec.QBaseIoHandler;

import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;

public class TestQHandler extends QBaseIoHandler{

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		
		super.sessionCreated(session);
		System.out.println("sessionCreated()");
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		
		// Only prints; super is not called for exceptions.
		System.out.println("exceptionCaught()");
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
	    
        Thread.sleep(1000); 
        System.out.println("messageReceived():"+message );
        
        WriteFuture wf=session.write("i got it");
        wf.join();
        if(wf.isWritten())
            System.out.println("write ok");
        else
            System.out.println("write failed");
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
	    System.out.println("sessionClosed()");
	    session.close();
	}

}
