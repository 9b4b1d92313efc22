/*
 * Computes a DES CBC-MAC: the data is padded, each 8-byte block is XORed into the chain and
 * encrypted, and the last block is the MAC.
 */
package cn.com.melrevik.util.algorithm;

/**
 * MAC算法
 */
public class MAC {

	/**
	 * DES CBC-MAC, 数据补 80 00.. 至8字节倍数
	 *
	 * @return 8字节MAC
	 */
	public static byte[] calculateMAC4DES(byte[] key8, byte[] iv8, byte[] data) {
		// Padding always adds at least the 80 byte: 8 data bytes become 16, and 5 become 8.
		byte[] padded = new byte[(data.length / 8 + 1) * 8];
		System.arraycopy(data, 0, padded, 0, data.length);
		padded[data.length] = (byte) 0x80;
		// Works on a clone, so the caller's iv8 is left unchanged.
		byte[] block = iv8.clone();
		for (int i = 0; i < padded.length; i += 8) {
			for (int j = 0; j < 8; j++) {
				block[j] ^= padded[i + j];
			}
			block = DES.crypt("DES", key8, block);
		}
		return block;
	}
}
