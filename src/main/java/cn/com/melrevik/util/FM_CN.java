/*
 * BCD digit-string helpers built on the hex conversions, since a BCD byte's hex text is its two
 * digits.
 */
package cn.com.melrevik.util;

/**
 * BCD(CN)编码工具
 */
public class FM_CN {

	/**
	 * BCD字节转数字串, 如 19 20 -> "1920"
	 */
	public static String bcdBytesToString(byte[] bytes) {
		return FM_Bytes.bytesToHexString(bytes);
	}

	/**
	 * 数字串转BCD字节, 奇数位时左补0
	 */
	public static byte[] string2Bcd(String val) {
		// "123" becomes "0123" and then the bytes 01 23.
		return FM_Bytes.hexStringToBytes(val.length() % 2 == 0 ? val : "0" + val);
	}

	/**
	 * BCD字节转整数, 如 19 20 -> 1920
	 */
	public static int bcdBytesToInt(byte[] bytes) {
		// A nibble from A to F makes parseInt throw NumberFormatException.
		return Integer.parseInt(bcdBytesToString(bytes));
	}

	public static String replace(String val, int key) {
		return val;
	}
}
