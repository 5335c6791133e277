/*
 * Configures log4j, binds an acceptor with an IMIX protocol codec filter on port 5555 using
 * TestQHandler, and keeps it bound for five seconds. It then closes the acceptor and sleeps for a
 * very long time before printing exit.
 */
package demo.imix;

import mina.codec.imix.IMIXProtocolCodecFactory;

import net.welredex.QAcceptor;

import org.apache.log4j.PropertyConfigurator;
import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class AcceptorTester {
	public static QAcceptor acceptor = null;	
	private static String propertiesFilePath = "./cfg/log4j.properties";
	
	public static void main(String [] argv){
		PropertyConfigurator.configure(propertiesFilePath);
		
		acceptor = new QAcceptor("codec", new ProtocolCodecFilter(new IMIXProtocolCodecFactory()));
		
		System.out.println("bind.");
		acceptor.bind(5555, new TestQHandler());
		
		try {
			Thread.sleep(5000);
			System.out.println("will un bind.");
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		acceptor.close();
		System.out.println("unbind.");
		
		try {
			// The acceptor is already closed here, so this sleep only keeps the process alive
			// after unbinding.
			Thread.sleep(50000000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		System.out.println("exit.");
	}
}
