/*
 * Abstract base for network endpoints that hold a codec name and a MINA IoFilter for their filter
 * chain. registerCodec lets a reused endpoint swap both, and each subclass defines how it closes.
 */
package net.braretro;

import net.alvotec.MinaCodec;

import org.apache.mina.common.IoFilter;

public abstract class QNode {
	public static final int DEFAULT_READ_BUF_SIZE = 1024*1024;
	public  int initiatorReadBufSize = DEFAULT_READ_BUF_SIZE;

	protected String codecName = null;		
	protected IoFilter ioFilter = null;
	
	public void registerCodec( String codecName, IoFilter ioFilter) {
		this.codecName = codecName;		
		this.ioFilter = ioFilter;
	
	}
	public QNode(String codecName, IoFilter ioFilter){
		this.codecName = codecName;
		this.ioFilter = ioFilter;
	}

	public QNode( MinaCodec codec){
		codecName = codec.getCodecName();
		ioFilter = codec.getIoFilter();
	}
	
	public abstract boolean close();
}
