/*
 * Timer task that calls heartBeat on its MinaConnector each time the timer fires.
 */
package imix.ix;

import java.util.TimerTask;

public class ConnectionTimerTask extends TimerTask {
    private MinaConnector connector = null;

    public ConnectionTimerTask(MinaConnector connector) {
        this.connector = connector;
    }

    public void run() {
        connector.heartBeat();
    }
}
