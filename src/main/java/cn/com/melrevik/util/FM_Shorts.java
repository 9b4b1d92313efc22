/*
 * Its one method returns val unchanged and reads neither int argument.
 */
package cn.com.melrevik.util;

public class FM_Shorts {

	public static String endsWith(int key, int seed, String val) {
		return val;
	}
}
