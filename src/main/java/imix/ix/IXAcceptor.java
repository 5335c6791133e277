/*
 * Server-side MinaConnector that listens on the port from its NetworkOption. It routes sessions to
 * an IXIoHandler built from the service node ID, handler, options and this connector. start runs
 * the base start and then binds. stop runs the base stop, closes the acceptor, closes all
 * connections and calls shutdown. disable and unbind only switch the listener off through
 * QAcceptor.disable.
 */
package imix.ix;

import imix.internal.connection.ConnectionException;
import imix.internal.connection.ConnectionHandler;
import imix.internal.connection.NetworkOption;
import imix.internal.connection.NetworkOptionException;

import net.welredex.QAcceptor;
import net.alvotec.QIXCodec;

import org.apache.mina.common.IoHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IXAcceptor extends MinaConnector {
	private QAcceptor acceptor = null;
	private int port = 0;
	private IoHandler ioHandler = null;
	/**
	 * Static but assigned in every constructor, so all instances share the logger set by the most
	 * recent one.
	 */
	private static Logger logger;
	
	public void disable(){
		acceptor.disable();
	}
	
	public boolean isEnable() {
		return acceptor.isEnable();
	}

	public IXAcceptor(NetworkOption networkOption, ConnectionHandler handler) {
		super(networkOption, handler);
		acceptor = new QAcceptor(QIXCodec.getDefaultCodec());
		port = networkOption.getPort();
		ioHandler = new IXIoHandler(networkOption.getServiceNodeID(), handler, networkOption,this);
		logger = LoggerFactory.getLogger(getClass().getName());
	}
	
	/* (non-Javadoc)
	 * @see imix.ix.MinaConnector#start()
	 */
	public void start() throws NetworkOptionException {
		super.start();
		try {
			// A false bind result and any thrown exception both end in a NetworkOptionException,
			// with the service node ID when options are present.
			if (!acceptor.bind(port,ioHandler)) {
				throw new Exception("bind failed on port " + port);
			}
		}catch(Exception e){
			logger.error("Start IXAcceptor error:", e);
			if (null != networkOption){
				throw new NetworkOptionException(networkOption.getServiceNodeID(), "Can not bind this acceptor!");
			}else{
				throw new NetworkOptionException(null, "Can not bind this acceptor and no service ID found!");
			}
		}
	}

	/* (non-Javadoc)
	 * @see imix.ix.MinaConnector#stop()
	 */
	public void stop() throws ConnectionException {
		super.stop();
		try {
			acceptor.close();
		}catch(Exception e){
			logger.error("Stop IXAcceptor error:",e);
			if (null != networkOption){
				throw new ConnectionException(null, "Can not stop this acceptor!");
			}else{
				throw new ConnectionException(null, "Can not stop this acceptor and no service ID found!");
			}
		}
		// Reached only when closing the acceptor did not throw; otherwise connections are left for
		// the caller to handle.
		closeAllConnection();
		shutdown();
	}

	/**
	 * Does nothing here; stop still calls it last.
	 */
	public void shutdown() throws ConnectionException {
		//do nothing
	}
	
	protected void unbind(){
		try{
			acceptor.disable();
		}catch(Exception e){
			logger.error("close IXAcceptor error:", e);
		}
	}
}
