/*
 * Client endpoint that opens a MINA socket session to a remote host through a filter chain: a
 * thread-pool executor followed by the codec filter. connect rebuilds that chain on each call and
 * stores the session when the connection succeeds. close ends the session and returns the
 * connector to QConnectorFactory for reuse, and shutdown stops the executor.
 */
package net.dravelix;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.alvotec.MinaCodec;
import net.braretro.QNode;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.DefaultIoFilterChainBuilder;
import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.SimpleByteBufferAllocator;
import org.apache.mina.common.ThreadModel;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

public class QConnector extends QNode{
	public static final int DEFAULT_CON_TIMEOUT = 15;//seconds
	public static final int DEFAULT_WORKER_TIMEOUT = 2;//seconds
	public int conTimeOut = DEFAULT_CON_TIMEOUT;
	public int workerTimeOut = DEFAULT_WORKER_TIMEOUT;
	public IoSession ioSession = null;
	
	private SocketConnector connector = null;
	private SocketConnectorConfig cfg = null;
	private ExecutorService filterExecutor = null;
	private Object executorLock = new Object();

	static {
		// Runs once when the class loads and sets heap buffers and the simple allocator for all
		// MINA ByteBuffer use in the JVM.
		ByteBuffer.setUseDirectBuffers(false);
	   	ByteBuffer.setAllocator(new SimpleByteBufferAllocator());   
	}

	public boolean isConnected(){
		if( null == ioSession ) 
			return false;
		return ioSession.isConnected();
	}
	
	private void init(){
		connector = new SocketConnector();
		cfg = connector.getDefaultConfig();
		connector.setWorkerTimeout(workerTimeOut);
	}
	
	
	public boolean connect(final String strRmtAddress, final int iRmtPort, IoHandler ioHandler) {
		boolean retCode = false;
		cfg.setConnectTimeout(conTimeOut);//seconds 

		try {
			// Clearing first means a pooled connector used for another connect holds only the two
			// filters added below, under the current codec name.
			cfg.getFilterChain().clear();
		
		}catch(Exception e1) {
			return false;
		}	
		
		//在执行器中运行IoHandler方法
		synchronized(executorLock) {
			// Created lazily and kept across connects. The lock pairs with shutdown, which nulls
			// it so the next connect builds a new pool.
			if(null == filterExecutor) {
				filterExecutor = Executors.newCachedThreadPool(new IXThreadFactory());
			}
		}	
			
		DefaultIoFilterChainBuilder filterChainBuilder = cfg.getFilterChain();
		filterChainBuilder.addLast(
			"threadPool",
			new ExecutorFilter(filterExecutor));        
		filterChainBuilder.addLast( codecName,ioFilter);
		cfg.setFilterChainBuilder(filterChainBuilder);		

		// MANUAL keeps MINA from adding its own executor, so IoHandler events run on
		// filterExecutor threads.
		cfg.setThreadModel(ThreadModel.MANUAL);
		
		try {
			ConnectFuture cf = connector.connect( new InetSocketAddress(strRmtAddress, iRmtPort), ioHandler, cfg);
			// Blocks until the attempt finishes, bounded by conTimeOut seconds. A failed or
			// throwing attempt returns false and leaves ioSession as it was.
			cf.join();
			
			if(cf.isConnected()){
				ioSession = cf.getSession(); 
				retCode = true;
			}else {
				retCode = false;
			}
		} catch(Exception e) {
			retCode = false;
		}
		return retCode;
	}

	public QConnector(String codecName, IoFilter ioFilter){
		super(codecName,ioFilter);
		this.init();
	}
	public QConnector( MinaCodec codec){
		super( codec );
		this.init();
	}
	
	@Override
	public boolean close(){
		boolean retCode = false;
		
		// Returns true only when an open session was closed. The connector is released to the pool
		// in either case.
		if( null != ioSession &&ioSession.isConnected()){
			ioSession.close();
			retCode = true;
		}
		//监听器(IoHandler)中需要访问Session & NetworkOption & Connection,所以要最后才释放.
		
		//放回连接器对象池中
		QConnectorFactory.release( this );

		return retCode;
	}
	
	public void shutdown() {
		synchronized(executorLock) {
			if(null != filterExecutor) {
				filterExecutor.shutdown();
				filterExecutor = null;
			}
		}
	}
	
}
