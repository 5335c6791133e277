package demo.ix;

import imix.internal.connection.Connector;
import imix.internal.connection.ConnectorFactory;
import imix.internal.connection.NetworkOption;
import imix.internal.connection.NetworkOptionException;
import imix.qix.QIXConnectorFactory;

import org.apache.log4j.PropertyConfigurator;

public class IXTestAcceptor {
	private final static String host = "127.0.0.1";
	private final static int port    = 5678;
	private static String propertiesFilePath = "./cfg/log4j.properties";

	public static void main(String[] args) throws NetworkOptionException, InterruptedException {
		PropertyConfigurator.configure(propertiesFilePath);
		
		NetworkOption option = new NetworkOption("IX",true, host,port);
		option.setValue("ProcessorCount", "20");
		option.setValue("HeartBeat", "Y");
		option.setValue("HeartBeatInt", "5");
		
		AcceptorHandler handler = new AcceptorHandler();
		ConnectorFactory factory = new QIXConnectorFactory<String>();
		Connector connector = factory.create(option, handler);
		try {
			// A failed start is only printed; the rate loop below still runs.
			connector.start();
		} catch (NetworkOptionException e1) {
			e1.printStackTrace();
		}

		int oldCnt = 0;
		int newCnt = 0;
		int index  = 1000;
		while (true){
			newCnt = AcceptorHandler.cnt.get();
			// Example: a counter at 1200 now and at 900 a second earlier prints Speed:300.
			System.out.println("Speed:" + (newCnt - oldCnt));
			oldCnt = newCnt;
			Thread.sleep(1000);
		}
	}
	
}
