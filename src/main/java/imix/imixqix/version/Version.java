/*
 * Holds build label strings in public static fields with getters, and prints both when run as a
 * program.
 */
package imix.imixqix.version;

public class Version {
	public static String VERSION = "Ver_1_43-Build-2009_09_21";
	public static String DATE    = "2009_09_21";
	
	public static void main(String [] argv){
		System.out.println("Version:" + Version.getVERSION());
		System.out.println("Date:" + Version.getDATE());
	}
	
	/**
	 * @return the vERSION
	 */
	public static String getVERSION() {
		return VERSION;
	}

	/**
	 * @return the dATE
	 */
	public static String getDATE() {
		return DATE;
	}
}
