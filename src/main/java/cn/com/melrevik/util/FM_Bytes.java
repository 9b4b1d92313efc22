/*
 * Byte-array helpers: hex text conversion, big-endian integer packing, concatenation, and a check
 * for the 90 00 status word that ends card responses.
 */
package cn.com.melrevik.util;

/**
 * 字节数组工具
 */
public class FM_Bytes {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 十六进制字符串转字节数组
	 */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		// An odd length drops the last character, e.g. "ABC" gives the single byte AB; a non-hex
		// pair throws NumberFormatException.
		byte[] ret = new byte[hex.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}

	/**
	 * 字节数组转十六进制字符串(大写)
	 */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking each nibble undoes sign extension, so byte -1 prints as FF.
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 是否以9000结尾
	 */
	public static boolean isEnd9000(byte[] data) {
		return data != null && data.length >= 2 && data[data.length - 2] == (byte) 0x90 && data[data.length - 1] == 0x00;
	}

	/**
	 * 拼接多个字节数组
	 */
	public static byte[] concatArrays(byte[] first, byte[]... rest) {
		byte[] ret = first;
		for (byte[] item : rest) {
			// join returns one input itself when the other is null, so null parts are skipped and
			// the result may share an input array.
			ret = join(ret, item);
		}
		return ret;
	}

	/**
	 * 整数转为指定长度的字节数组(高位在前)
	 */
	public static byte[] intToBytes(int value, int len) {
		byte[] ret = new byte[len];
		for (int i = len - 1; i >= 0; i--) {
			// Only the low len bytes survive, e.g. intToBytes(258, 2) gives 01 02; any extra
			// leading bytes repeat the sign.
			ret[i] = (byte) value;
			value >>= 8;
		}
		return ret;
	}

	/**
	 * 字节数组(高位在前)转整数
	 */
	public static int bytesToInt(byte[] bytes) {
		int ret = 0;
		for (byte b : bytes) {
			// An input longer than four bytes keeps only the last four; an empty array gives 0.
			ret = (ret << 8) | (b & 0xFF);
		}
		return ret;
	}

	/**
	 * 拼接两个字节数组
	 */
	public static byte[] join(byte[] a, byte[] b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		byte[] ret = new byte[a.length + b.length];
		System.arraycopy(a, 0, ret, 0, a.length);
		System.arraycopy(b, 0, ret, a.length, b.length);
		return ret;
	}

	public static String toString(String val, int key, int seed) {
		return val;
	}
}
