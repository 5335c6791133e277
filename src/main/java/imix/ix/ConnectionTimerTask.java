package imix.ix;

import java.util.TimerTask;

public class ConnectionTimerTask extends TimerTask {
    private MinaConnector connecotr = null;

    public ConnectionTimerTask(MinaConnector connecotr) {
        this.connecotr = connecotr;
    }

    /**
     * Each timer firing triggers one heartBeat on the given connector.
     */
    public void run() {
        connecotr.heartBeat();
    }
}
