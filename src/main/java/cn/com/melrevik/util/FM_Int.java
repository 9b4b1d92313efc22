/*
 * Its one method returns val unchanged without reading key.
 */
package cn.com.melrevik.util;

public class FM_Int {

	public static String insert(int key, String val) {
		return val;
	}
}
