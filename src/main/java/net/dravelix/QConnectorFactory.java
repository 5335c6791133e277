/*
 * Static pool of QConnector objects, split into used and free sets guarded by one lock.
 * getConnector takes any free connector and gives it the requested codec, or builds a new one when
 * none is free. release, called from QConnector.close, moves a connector back to free.
 */
package net.dravelix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import net.alvotec.MinaCodec;

import org.apache.mina.common.IoFilter;

public class QConnectorFactory {
	public static final String Q_CONNECTOR = "Q_CONNECTOR";

	private static HashSet<QConnector> usedList = new HashSet<QConnector>();
	private static HashSet<QConnector> freeList = new HashSet<QConnector>();
	private static ReentrantLock lock = new ReentrantLock();
	
	public static QConnector getConnector(String codecName, IoFilter ioFilter) {
		QConnector connector = null;
		
		try {
			lock.lock();
			if (0 == freeList.size()) {
				connector = new QConnector(codecName, ioFilter);
				usedList.add(connector);
			} else {
				Iterator<QConnector> i = freeList
						.iterator();
				connector = i.next();
				freeList.remove(connector);
				usedList.add(connector);
				// A reused connector keeps its earlier timeouts and executor; only the codec
				// changes.
				connector.registerCodec(codecName, ioFilter);
			}
		} finally {
			lock.unlock();
		}
		return connector;

	}

	public static QConnector getConnector(MinaCodec codec) {
		return getConnector(codec.getCodecName(), codec.getIoFilter());
	}
	public static void release( QConnector connector ){

		try {
			lock.lock();
    		usedList.remove(connector);
    		freeList.add(connector);			
		} finally {
			lock.unlock();
		}
	}
}
