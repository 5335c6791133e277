/*
 * Static helpers that build a stack-trace string, convert between big-endian bytes and ints, and
 * probe TCP reachability. Every probe follows the same pattern. It opens a Socket and counts
 * either a completed connect or a refused one as reachable. It counts a timeout, no route or
 * unknown host as unreachable, and it closes the socket in finally. The gateway probes first call
 * getGateway, which parses "netstat -rn" output. isConnected chains those probes over several
 * ports and stops at the first success.
 */
package utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class Utils
{
	/**
	 * Throws and catches its own exception to capture the stack; index 0 is this method, so the
	 * trace starts at info[1], the caller.
	 */
	public static String getCallTrace() {
		RuntimeException t = new RuntimeException();
		  try
		  {
		   throw t;
		  }
		  catch(Exception e)
		  {
		   StackTraceElement[] info = e.getStackTrace();
		   String retString = "CallBackTrace:\r\n\t"+info[1].toString();
		   for(int index= 2; index < info.length; index++) {
		    retString += "\t\r\n"+info[index].toString();
		   }
		   return retString;
		  }
	}
	/**
	 * Reads four bytes big-endian, with buf[offset] as the most significant. Masking after each
	 * shift drops the sign extension of negative bytes, so 0x00 0x00 0x01 0xFF gives 511. With
	 * fewer than four bytes from offset, the index exception is rethrown to the caller.
	 */
	public static int byteToInt(byte[] buf, int offset) throws Exception {
		int ret = 0;
		
		try {
			ret |= (buf[offset] << 24) & 0xFF000000;
			ret |= (buf[offset + 1] << 16) & 0x00FF0000;
			ret |= (buf[offset + 2] << 8) & 0x0000FF00;
			ret |= buf[offset + 3] & 0x000000FF;
		} catch (Exception e) {
			throw e;
		}
		
		return ret;
	}

	
	/**
	 * Three-byte big-endian value in the range 0 to 0xFFFFFF; {0x01,0x02,0x03} gives 66051.
	 */
	public static int fByteToInt(byte[] buf) throws Exception {
		int ret = 0;
		
		try {
			ret |= (buf[0] << 16) & 0x00FF0000;
			ret |= (buf[1] << 8) & 0x0000FF00;
			ret |= buf[2] & 0x000000FF;
		} catch (Exception e) {
			throw e;
		}
		
		return ret;
	}
	
	 /**
	  * Same result as fByteToInt, computed arithmetically: adding 256 turns a negative byte into
	  * its unsigned value. For {0x01,(byte)0xFF,0x02} the loop yields 1, then 256, then 511, then
	  * 130816, and the last byte makes 130818.
	  */
	 public static int byteToInt(byte[] b) {  
		  int result = 0;  
		  //这里只取了3位  
		  for(int i = 0; i < 2; i++) {  
		   if (b[i] >= 0) result = result + b[i];  
		    else result = result + 256 + b[i];  
		    result = result * 256;  
		  }  
		  
		  if (b[2] >= 0) result = result + b[2];  
		  else result = result + 256 + b[2];  
		  
		  return result;  
		 }  
	
	/**
	 * 讲int转换成byte[]
	 * @param value
	 * @return
	 */
	public static final byte[] intToByteArray(int value) {   
		// Inverse of byteToInt(buf, 0): the most significant byte comes first, so 511 becomes
		// {0,0,1,(byte)0xFF}.
		return new byte[] {   
				(byte)(value>>>24),   
				(byte)(value>>16 & 0xff),   
				(byte)(value>>8 & 0xff),   
				(byte)(value & 0xff)   
			};   
		} 
	
	/**
	 * Probes port 65535 on the host given as the first argument, or on the built-in default host,
	 * and prints the result.
	 */
	public static void main(String[] args) {
		String host = args.length > 0 ? args[0] : "10.248.66.52";
		System.out.println(host + ": " + testRemote(host));
	}
	
	/**
	 * Ports are tried in this order, and each later probe runs only if every earlier one failed.
	 */
	public static boolean isConnected() {
		boolean retCode = false;
		
		retCode = testGateway(23);
		
		if (!retCode) retCode = testGateway(80);
		if (!retCode) retCode = testGateway(22);
		if (!retCode) retCode = testGateway(65535);
		
		
		return retCode;
	}
	
    /**
     * Behaves exactly like testGateway(65535).
     */
    public static boolean testGateway() 
    {
    	int port = 65535;
        Socket socket = null;
        String gw = getGateway();
        
        if (gw==null) return false;
        
        try 
        {
        	socket = new Socket(gw, port);
            return true;
        } catch (UnknownHostException e) {
        } catch (IOException e) {
            if (e instanceof ConnectException) {
            	// timed out
            	if (e.getMessage().indexOf("timed out")!=-1)
            		return false;
                
            	return true;
            }
            if (e instanceof NoRouteToHostException)
            	return false;
            if (e instanceof SocketTimeoutException)
            	return false;
        } 
        finally 
        {
            try {
            	if( null != socket ) {                	
            		socket.close();
            	}
            } catch (IOException e) {
            	
            }
        }
        
        return false;
    }
    
    public static boolean testGateway(int port) 
    {
        Socket socket = null;
        String gw = getGateway();
        
        // getGateway returns null when it finds no default-route line or netstat fails.
        if (gw==null) return false;
        
        try 
        {
        	socket = new Socket(gw, port);
            return true;
        } catch (UnknownHostException e) {
        } catch (IOException e) {
            // A ConnectException whose message lacks "timed out" means the peer answered and
            // refused, which still proves it is reachable.
            if (e instanceof ConnectException) {
            	// timed out
            	if (e.getMessage().indexOf("timed out")!=-1)
            		return false;
                
            	return true;
            }
            if (e instanceof NoRouteToHostException)
            	return false;
            if (e instanceof SocketTimeoutException)
            	return false;
        } 
        finally 
        {
            // Runs even after the return true above, so a successful probe never leaves its socket
            // open.
            try {
            	if( null != socket ) {                	
            		socket.close();
            	}
            } catch (IOException e) {
            	
            }
        }
        
        // Reached after an UnknownHostException or any other IOException that is not handled
        // above.
        return false;
    }
    
    /**
     * Same as testRemote(host, 65535).
     */
    public static boolean testRemote(String host) 
    {
    	int port = 65535;
        Socket socket = null;
        
        if (host==null) return false;
        
        try 
        {
        	socket = new Socket(host, port);
            return true;
        } catch (UnknownHostException e) {
        } catch (IOException e) {
            if (e instanceof ConnectException) {
            	// timed out
            	if (e.getMessage().indexOf("timed out")!=-1)
            		return false;
                
            	return true;
            }
            if (e instanceof NoRouteToHostException)
            	return false;
            if (e instanceof SocketTimeoutException)
            	return false;
        } 
        finally 
        {
            try {
            	if( null != socket ) {                	
            		socket.close();
            	}
            } catch (IOException e) {
            	
            }
        }
        
        return false;
    }
    
    /**
     * Tests an arbitrary host and port, with the same reachable and unreachable rules as
     * testGateway(int).
     */
    public static boolean testRemote(String host, int port) 
    {
        Socket socket = null;
        
        if (host==null) return false;
        
        try 
        {
        	socket = new Socket(host, port);
            return true;
        } catch (UnknownHostException e) {
        } catch (IOException e) {
            if (e instanceof ConnectException) {
            	// timed out
            	if (e.getMessage().indexOf("timed out")!=-1)
            		return false;
                
            	return true;
            }
            if (e instanceof NoRouteToHostException)
            	return false;
            if (e instanceof SocketTimeoutException)
            	return false;
        } 
        finally 
        {
            try {
            	if( null != socket ) {                	
            		socket.close();
            	}
            } catch (IOException e) {
            	
            }
        }
        
        return false;
    }
    
    public static String getGateway()
    {
    	try
    	{
    		Process result = Runtime.getRuntime().exec("netstat -rn");
    		BufferedReader output = new BufferedReader(
    				new InputStreamReader(result.getInputStream()));
    		
            String line = output.readLine();
            
	        while(line != null) 
	        {
	        	String[] lists = line.split(" ");
				
	        	int i = 0;
	        	int zeroCnt = 0;
	        	while (i<lists.length)
	        	{
		        	if (lists[i++].equals("0.0.0.0"))
		        		zeroCnt++;
	        	}
	        	
	        	// Exactly two zero-address tokens mark the default route line; a line with more or
	        	// fewer is skipped.
	        	if (zeroCnt==2)
	        		break;
				
				line = output.readLine();
	        }
	        
	        StringTokenizer st=new StringTokenizer(line);  
	        String token = null;
	        while((token=st.nextToken()).equals("0.0.0.0"));  //跳过0.0.0.0，取网关的IP地址  
	        
	        return token;
    	}catch (Exception e)
    	{
    	}
    	
    	return null;
    }
}
