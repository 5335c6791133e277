package utils;

public class Hex {
	
	/**
	 * Shared by dumpBytes so concurrent dumps do not interleave their lines; direct printhex calls
	 * do not take it.
	 */
	public static Object lock = new Object();
	public static String OFFSET = "\nOFST  00 01 02 03 04 05 06 07  08 09 0A 0B 0C 0D 0E 0F\n";

	public static void printhex(byte[] buf) {
		printhex(buf, buf.length);
	}
	
	public static String printhex2Buf(byte[] buf) {
		return printhex2Buf(buf, buf.length);
	}

	/**
	 * Prints 16 bytes per row: a hex offset, the bytes with an extra gap after the eighth, then
	 * their ASCII. Bytes not in 0x20..0x7e show as '.'. An empty buffer prints the header and a
	 * blank line.
	 */
	public static void printhex(byte[] buf, int size) {
		int x, y;
		System.out.println("offset 0  1  2  3  4  5  6  7   8  9  a  b  c  d  e  f");
		for (x = 1; x <= size; x++) {
			if (x == 1)
				System.out.printf("%04x  ", x - 1);
			System.out.printf("%02x ", buf[x - 1]);
			if (x % 8 == 0)
				System.out.printf(" ");
			// print ascii at the end of a 16 byte boundary
			if (x % 16 == 0) {
				// start at previous 16 byte boundary
				System.out.printf(" ");
				// At each 16th byte, re-walks the row just printed to emit its ASCII column.
				for (y = x - 15; y <= x; y++) {
					if (isprint(buf[y - 1]))
						System.out.printf("%c", buf[y - 1]);
					else
						System.out.printf(".");
					if (y % 8 == 0)
						System.out.printf(" ");

				}
				// don't add a \n if it's the end of the buffer
				if (x < size)
					System.out.printf("\n%04x  ", x);
			}
		}
		// The loop ends with x = size + 1; this makes x the number of bytes printed.
		x--;
		// add a newline and print a partial at the end
		if (x % 16 != 0) {
			// Pads a short last row with blank cells so its ASCII lines up. For 5 bytes, 11 blank
			// cells fill y = 6..16.
			for (y = x + 1; y <= x + (16 - x % 16); y++) {
				System.out.printf("   ");
				if (y % 8 == 0)
					System.out.printf(" ");
			}
			System.out.printf(" ");
			for (y = x + 1 - x % 16; y <= x; y++) {
				if (isprint(buf[y - 1]))
					System.out.printf("%c", buf[y - 1]);
				else
					System.out.printf(".");
				if (y % 8 == 0)
					System.out.printf(" ");
			}
		}
		System.out.printf("\n");
	}
	
	/**
	 * Same layout as printhex but returned as a string, prefixed by OFFSET. Unlike printhex, it
	 * has no header line.
	 */
	public static String printhex2Buf(byte[] buf, int size) {
		StringBuffer strBuf = new StringBuffer("");
		int x, y;
		
		for (x = 1; x <= size; x++) {
			if (x == 1)
				strBuf.append(String.format("%04x  ", x - 1));
			strBuf.append(String.format("%02x ", buf[x - 1]));
			if (x % 8 == 0)
				strBuf.append(String.format(" "));
			// print ascii at the end of a 16 byte boundary
			if (x % 16 == 0) {
				// start at previous 16 byte boundary
				strBuf.append(String.format(" "));
				for (y = x - 15; y <= x; y++) {
					if (isprint(buf[y - 1]))
						strBuf.append(String.format("%c", buf[y - 1]));
					else
						strBuf.append(String.format("."));
					if (y % 8 == 0)
						strBuf.append(String.format(" "));

				}
				// don't add a \n if it's the end of the buffer
				if (x < size)
					strBuf.append(String.format("\n%04x  ", x));
			}
		}
		x--;
		// add a newline and print a partial at the end
		if (x % 16 != 0) {
			for (y = x + 1; y <= x + (16 - x % 16); y++) {
				strBuf.append(String.format("   "));
				if (y % 8 == 0)
					strBuf.append(String.format(" "));
			}
			strBuf.append(String.format(" "));
			for (y = x + 1 - x % 16; y <= x; y++) {
				if (isprint(buf[y - 1]))
					strBuf.append(String.format("%c", buf[y - 1]));
				else
					strBuf.append(String.format("."));
				
				if (y % 8 == 0) {
					strBuf.append(String.format(" "));
				}
			}
		}
		strBuf.append(String.format("\n"));
		return OFFSET+strBuf.toString();
	}

	/**
	 * Bytes are sign-extended when widened, so 0x80..0xff arrive negative and count as
	 * unprintable.
	 */
	public static boolean isprint(int ch) {
		return (ch >= 0x20) && (ch <= 0x7e); // printable ASCII
	}
	
    public static void dumpBytes(byte[] bytes)
    {
        synchronized(lock)
        {	        
	        printhex(bytes, bytes.length );
        }
    }
    
    public static void dumpTrace(){
    	  
		   Throwable               t = new Throwable();
		   StackTraceElement[]     stack = t.getStackTrace();
		   String 				   dumpMsg = null;
		   
		   // Starts at 1 to skip dumpTrace's own frame; the bracketed numbers count down toward
		   // the outermost caller.
		   for ( int i = 1; i != stack.length; ++i ) {
			   dumpMsg = "[" + (stack.length - i) + "]" + stack[i].toString();
			   System.out.println(dumpMsg);
		   }
		}
    
    public static void main(String[] args) {
    	byte[] data = {0x01,0x42,0x43,0x4F,0x47};
    	String msg = Hex.printhex2Buf(data, data.length);
    	System.out.println(msg);
	}
}
