/*
 * Pairs a monitor object with an info string; the no-argument form creates its own monitor and
 * leaves info null.
 */
package imix.ix;

/**
 * 
 * @ClassName: IXSendLock
 * @Function: 用于同步发送请求和接收请求的ACK应答
 * 
 */
public class IXSendLock {
	public Object lock = null;
	public String info = null;

	public IXSendLock(Object lock, String info) {
		super();
		this.lock = lock;
		this.info = info;
	}

	public IXSendLock() {
		lock = new Object();
	}

}
