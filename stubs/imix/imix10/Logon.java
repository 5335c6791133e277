/* Stand-in for the host engine's API, written from what this plug-in calls. */
package imix.imix10;

import imix.Message;

public class Logon extends Message {
	public Logon() {
		setField(35, "A");
		setField(98, "0");
		setField(108, "30");
	}
}
