package net.welredex;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class is used to configure the threads of the ExecutorFilter of Mina.
 */
class IXThreadFactory implements ThreadFactory
{

    private static String       POOL_NAME = "IXThreadFactory";
    private static AtomicInteger index    = new AtomicInteger(0);



    public Thread newThread(Runnable r)
    {
        Thread thread = new Thread(r, POOL_NAME + index.getAndIncrement());
        thread.setDaemon(true);

        return thread;
    }

}
