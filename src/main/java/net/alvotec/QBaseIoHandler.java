/*
 * Base session handler that attaches a read throttle to each new session's filter chain, capping
 * buffered data per connection at 1024 * 1024 bytes. It then lets the adapter do its usual work.
 */
package net.alvotec;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.ReadThrottleFilterBuilder;

public class QBaseIoHandler extends IoHandlerAdapter
{

    @Override
    public void sessionCreated(IoSession iosession) throws Exception
    {
        ReadThrottleFilterBuilder throttleFilter = new ReadThrottleFilterBuilder();
        throttleFilter.setMaximumConnectionBufferSize(1024 * 1024);
        throttleFilter.attach(iosession.getFilterChain());
        super.sessionCreated(iosession);
    }

}
