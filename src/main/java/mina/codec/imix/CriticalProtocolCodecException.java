/*
 * Codec exception subtype whose four constructors pass message and cause unchanged to
 * ProtocolCodecException.
 */
package mina.codec.imix;

import org.apache.mina.filter.codec.ProtocolCodecException;

public class CriticalProtocolCodecException extends ProtocolCodecException {
	public CriticalProtocolCodecException(){
		
	}
	
	public CriticalProtocolCodecException(Throwable cause){
		super(cause);
	}
	
	public CriticalProtocolCodecException(String message){
		super(message);
	}
	
	public CriticalProtocolCodecException(String message, Throwable cause){
		super(message, cause);
	}
}
