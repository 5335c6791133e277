package net.welredex;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.alvotec.MinaCodec;
import net.braretro.QNode;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.DefaultIoFilterChainBuilder;
import org.apache.mina.common.IoAcceptorConfig;
import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoHandler;
import org.apache.mina.common.SimpleByteBufferAllocator;
import org.apache.mina.common.ThreadModel;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.SocketAcceptor;

public class QAcceptor extends QNode
{

    private ExecutorService filterExecutor = null;
    private Object          executorLock   = new Object();

    private AtomicBoolean   enable         = new AtomicBoolean(false);



    public QAcceptor(String codecName, IoFilter ioFilter)
    {
        super(codecName, ioFilter);
    }



    public QAcceptor(MinaCodec codec)
    {
        super(codec);
    }

    static
    {
        // Use heap buffers with the simple allocator
        ByteBuffer.setUseDirectBuffers(false);
        ByteBuffer.setAllocator(new SimpleByteBufferAllocator());
    }

    public int                port      = 0;
    private IoAcceptorConfig  config    = null;
    private SocketAcceptor    acceptor  = null;



    /**
     * Using Mina structure to bind the QAcceptor as listener which can be accessed by socket.
     * Intialize the ExecutorFilter of Mina to handle all the requests from client.
     * 
     * @return true if the acceptor was bound
     */
    public boolean bind(int port, IoHandler ioHandler)
    {
        boolean retCode = false;
        IoHandler handler = ioHandler;

        this.port = port;
        acceptor = new SocketAcceptor();
        config = acceptor.getDefaultConfig();

        synchronized( executorLock )
        {
            /**
             * A new thread added to the filter Chain will execute any events that happen during the session.
             */
            if( null == filterExecutor )
            {
                /**
                 * Set the filterExecutor using CacheThreadFactory, it will remove the threads which
                 * has not been used longer than 60 seconds
                 */
                filterExecutor = Executors.newCachedThreadPool(new IXThreadFactory());
            }
        }

        /**
         * ThreadModel MANUAL avoids the filterChain to create a ExecutorFilter, therefore, filterExecutor won't be removed
         * if the connection is closed. If we remove the filterExecutor, the sequence of events is not guaranteed.
         * We can use MANUAL or use filterExecutor wisely.
         */
        config.setThreadModel(ThreadModel.MANUAL);
        DefaultIoFilterChainBuilder chain = config.getFilterChain();

        //Add  threadPool to filterChain
        chain.addLast("threadPool", new ExecutorFilter(filterExecutor));

        chain.addLast(codecName, ioFilter);

        try
        {
            // Set enable before bind, otherwise, ioHandler.sessionOpen() will be called before enable is setted.
            this.enable.set(true);

            acceptor.bind(new InetSocketAddress(this.port), handler, config);
            retCode = true;
        }
        catch ( IOException e )
        {
            retCode = false;
        }

        return retCode;
    }



    @Override
    public boolean close()
    {
        try
        {
            acceptor.unbindAll();
            return true;
        }
        catch ( Exception e )
        {
            return false;
        }
    }



    public void disable()
    {
        this.enable.set(false);
    }



    public boolean isEnable()
    {
        return this.enable.get();
    }



    public boolean shutdown()
    {
        synchronized( executorLock )
        {
            if( null != filterExecutor )
            {
                filterExecutor.shutdown();
                return true;
            }
        }

        return false;
    }
}
