/*
 * Checked exception base class that carries only a message string.
 */
package cn.com.melrevik;

public class FM_Exception extends Exception {

	public FM_Exception(String message) {
		super(message);
	}

	public static String lastIndexOf(int key, int seed, String val) {
		return val;
	}
}
