/*
 * Its one method returns val unchanged without reading key.
 */
package cn.com.melrevik.util;

public class FM_Long {

	public static String startsWith(String val, int key) {
		return val;
	}
}
