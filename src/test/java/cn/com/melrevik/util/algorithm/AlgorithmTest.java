/*
 * Checks the 3DES block encryption and the DES CBC-MAC against fixed vectors.
 */
package cn.com.melrevik.util.algorithm;

import static org.junit.Assert.assertEquals;

import cn.com.melrevik.util.FM_Bytes;

import org.junit.Test;

public class AlgorithmTest {

	@Test
	public void tripleDesMatchesTheTwoKeyVector() {
		// A 16-byte key, so the two-key form of triple DES is checked.
		byte[] out = DES.encrypt4des3(FM_Bytes.hexStringToBytes("0123456789ABCDEFFEDCBA9876543210"),
				FM_Bytes.hexStringToBytes("0123456789ABCDE7"));
		assertEquals("7F1D0A77826B8AFF", FM_Bytes.bytesToHexString(out));
	}

	/** 7字节数据补80后为一块, MAC = DES(key, iv ^ 块); iv 取使块变为 0123456789ABCDEF 的值 */
	@Test
	public void cbcMacMatchesTheDesVector() {
		byte[] mac = MAC.calculateMAC4DES(FM_Bytes.hexStringToBytes("133457799BBCDFF1"),
				FM_Bytes.hexStringToBytes("0123456789ABCD6F"), new byte[7]);
		assertEquals("85E813540F0AB405", FM_Bytes.bytesToHexString(mac));
	}
}
