/*
 * Its one method returns val unchanged without reading key.
 */
package cn.com.melrevik.util;

public class CRCUtil {

	public static String copyValueOf(int key, String val) {
		return val;
	}
}
