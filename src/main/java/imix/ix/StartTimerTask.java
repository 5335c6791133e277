/*
 * Timer task that connects an IXInitiator unless it is stopped or already connected; if stop was
 * requested while a successful connect was in progress, stop is called again to tear the new link
 * down.
 */
package imix.ix;

import imix.internal.connection.ConnectionException;

import java.util.TimerTask;

class StartTimerTask extends TimerTask {
	public IXInitiator initiator = null;

	@Override
	public void run() {
		// 当前连接已经停止，退出
		if (true == initiator.bStop.get()) {
			return;
		}

		// 已经连接上了，退出
		if (initiator.isConnected()) {
			return;
		}

		// 启动连接
		boolean retCode;
		retCode = initiator.connect();
		if (retCode) {
			// 在连接过程中调用了stop但连接已经成功，需要停止这条连接
			if (true == initiator.bStop.get()) {
				try {
					initiator.stop();
				} catch (ConnectionException e) {
					// do nothing
				}
			}
		}
	}

	public StartTimerTask(IXInitiator initiator) {
		this.initiator = initiator;
	}
}
