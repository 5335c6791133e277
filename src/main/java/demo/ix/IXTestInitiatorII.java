package demo.ix;

import imix.internal.connection.Connector;
import imix.internal.connection.ConnectorFactory;
import imix.internal.connection.NetworkOption;
import imix.internal.connection.NetworkOptionException;
import imix.qix.QIXConnectorFactory;

import java.util.Vector;

import org.apache.log4j.PropertyConfigurator;

public class IXTestInitiatorII {
	private final static String host        = "127.0.0.1";
	private final static int port           = 5678;
	private static String propertiesFilePath = "./cfg/log4j.properties";
	
	public static void main (String[] argv) throws InterruptedException, NetworkOptionException{
		PropertyConfigurator.configure(propertiesFilePath);
		
		NetworkOption option = new NetworkOption("IX",false,host,port);		
		option.setValue("ProcessorCount", "20");
		option.setValue("HeartBeat", "Y");
		option.setValue("HeartBeatInt","5");
		// The same NetworkOption object is passed to every connector, so these values apply to all
		// of them.
		option.setValue("ReconnectInterval","1");
		
		InitiatorHandler handler = new InitiatorHandler();
		ConnectorFactory factory = new QIXConnectorFactory<String>();
		int i = 0;
		int maxCnt = 1;
		Vector<Connector> connectors = new Vector<Connector>();
		for (i = 0; i < maxCnt; i ++){
			connectors.add(factory.create(option, handler));
		}
		
		for (i = 0; i < maxCnt; i ++){
			connectors.get(i).start();			
		}

		// A single sleep of Integer.MAX_VALUE ms, 2147483647 ms or about 24.8 days, after which
		// main returns.
		Thread.sleep(Integer.MAX_VALUE);
	}
}
