/*
 * Gives codec tests a MINA session with no network. write appends each message to the public
 * written list and returns a TestWriteFuture. The service, config, handler, filter chain,
 * transport and address getters all return null. Session state such as closing comes from
 * BaseIoSession, and the codec tests read it after a decoder runs.
 */
package test;

import java.net.SocketAddress;
import java.util.List;
import java.util.Vector;

import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoService;
import org.apache.mina.common.IoServiceConfig;
import org.apache.mina.common.IoSessionConfig;
import org.apache.mina.common.TransportType;
import org.apache.mina.common.WriteFuture;
import org.apache.mina.common.support.BaseIoSession;

/**
 * An IoSession with no transport: write keeps each message and returns a TestWriteFuture.
 */
public class TestIoSession extends BaseIoSession {
	public List<Object> written = new Vector<Object>();

	@Override
	public WriteFuture write(Object message) {
		written.add(message);
		return new TestWriteFuture();
	}

	/**
	 * Empty, since there is no transport on which to suspend reads or writes.
	 */
	@Override
	protected void updateTrafficMask() {
	}

	public IoService getService() {
		return null;
	}

	public IoServiceConfig getServiceConfig() {
		return null;
	}

	public IoHandler getHandler() {
		return null;
	}

	public IoSessionConfig getConfig() {
		return null;
	}

	public IoFilterChain getFilterChain() {
		return null;
	}

	public TransportType getTransportType() {
		return null;
	}

	public SocketAddress getRemoteAddress() {
		return null;
	}

	public SocketAddress getLocalAddress() {
		return null;
	}

	public SocketAddress getServiceAddress() {
		return null;
	}
}
