/*
 * Its one method returns val unchanged and reads neither int argument.
 */
package cn.com.melrevik.util;

public class FM_Utils {

	public static String subSequence(int key, int seed, String val) {
		return val;
	}
}
