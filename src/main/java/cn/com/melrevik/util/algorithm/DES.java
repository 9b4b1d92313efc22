/*
 * Encrypts with DES or two-key triple DES in ECB mode without padding, so data must be a multiple
 * of 8 bytes; any cipher failure becomes an IllegalArgumentException.
 */
package cn.com.melrevik.util.algorithm;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES算法
 */
public class DES {

	/**
	 * 3DES加密(K1 K2 K1), ECB, 不填充
	 *
	 * @param key16 16字节密钥
	 * @param data 8字节倍数的数据
	 */
	public static byte[] encrypt4des3(byte[] key16, byte[] data) {
		byte[] key = new byte[24];
		System.arraycopy(key16, 0, key, 0, 16);
		// Copies K1 into bytes 16 to 23, forming the 24-byte K1 K2 K1 key that DESede expects.
		System.arraycopy(key16, 0, key, 16, 8);
		return crypt("DESede", key, data);
	}

	static byte[] crypt(String algorithm, byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
