/*
 * Stub WriteFuture that always reports the write as done: isWritten is true, listeners are
 * ignored, session and lock are null, and isReady is false.
 */
package test;

import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;

public class TestWriteFuture implements WriteFuture
{
	@Override
	public boolean isWritten() {
		return true;
	}

	@Override
	public void setWritten(boolean flag) {

	}

	@Override
	public void addListener(IoFutureListener listener) {
		
	}

	@Override
	public IoSession getSession() {
		return null;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void join() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Sleeps the full timeout, for example 500 ms for join(500), then returns true unless
	 * interrupted.
	 */
	@Override
	public boolean join(long timeout) {
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}

	@Override
	public void removeListener(IoFutureListener listener) {
		
		
	}

	@Override
	public Object getLock() {
		return null;
	}

	
}
