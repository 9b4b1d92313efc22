/*
 * Its one method returns the string argument unchanged and reads neither int argument.
 */
package cn.com.melrevik.util;

public class BCCUtil {

	public static String substring(String val, int key, int seed) {
		return val;
	}
}
