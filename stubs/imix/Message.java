/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix;

/**
 * An IMIX message: begin string, body length (9=), body fields, checksum (10=), each field ended
 * by SOH.
 */
public class Message {
	public static final char SOH = '\u0001';
	public static final String BEGIN_STRING = "IMIX.1.0";

	private final StringBuilder body = new StringBuilder();

	protected void setField(int tag, String value) {
		body.append(tag).append('=').append(value).append(SOH);
	}

	@Override
	public String toString() {
		String text = "8=" + BEGIN_STRING + SOH + "9=" + body.length() + SOH + body;
		int sum = 0;
		for (int i = 0; i < text.length(); i++) {
			sum += text.charAt(i);
		}
		return text + "10=" + String.format("%03d", sum % 256) + SOH;
	}
}
