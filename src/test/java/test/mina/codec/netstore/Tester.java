/*
 * Java bytes are signed: (byte)0x8f is -113, below 0x0f, so "b2<=b1" prints.
 */
package test.mina.codec.netstore;

public class Tester {
	public static void main(String[] args) {
		byte b1 = 0x0f;
		
		byte b2 = (byte)0x8f;
		
		if(b2>b1 )
			System.out.println("b2>b1");
		else
			System.out.println("b2<=b1");
	}
}
