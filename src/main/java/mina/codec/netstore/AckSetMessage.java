/*
 * Acknowledgement whose body is the session id followed by one boolean result byte.
 */
package mina.codec.netstore;

import mina.codec.core.BooleanField;

public class AckSetMessage extends BasicAck {
	
	public AckSetMessage(boolean retCode) {
		this.retCode.setValue(retCode);
		this.registerField(this.retCode);
	}

	public AckSetMessage(String sessionID, boolean retCode) {
		super(sessionID);
		this.retCode.setValue(retCode);
		this.registerField(this.retCode);
	}

	/**
	 * Field initializers run after the superclass constructor and before this constructor's body,
	 * so retCode exists when the constructors register it.
	 */
	private BooleanField retCode = new BooleanField();

	public BooleanField getRetCode() {
		return retCode;
	}

	public void setRetCode(BooleanField retCode) {
		// Swaps in the new field at the old one's slot so it is still written after the session
		// id.
		fields.set(fields.indexOf(this.retCode), retCode);
		this.retCode = retCode;
	}
}
