/*
 * Repeatedly connects to a local server on port 5678 and writes one Logon message as text. Each
 * round then closes and releases the connector and pauses one second. The loop ends only on a
 * failed connect or an interrupted sleep.
 */
package demo.imix;

import imix.imix10.Logon;

import net.alvotec.TCSCodec;
import net.dravelix.QConnector;
import net.dravelix.QConnectorFactory;

import org.apache.mina.common.WriteFuture;

public class QConnectorTest {
	public static void main(String [] argv){		
		QConnector connector      = null;
		boolean retCode           = false;
		
		while (true){
			connector = QConnectorFactory.getConnector(TCSCodec.getDefaultCodec());
			
			retCode = connector.connect("127.0.0.1", 5678, new TestQHandler());
			
			if (!retCode){
				System.out.println("connect failed");
				break;
			}
			
			Logon logon = new Logon();
			
			String msg = logon.toString();
			WriteFuture wf = connector.ioSession.write(msg);
			// Blocks until the write completes, so close does not run while the message is still
			// pending.
			wf.join();

			connector.close();
			QConnectorFactory.release(connector);
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

}
