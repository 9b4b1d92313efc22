package cn.com.melrevik.nfcos.client.libs.general.util;

import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.algorithm.DES;

/**
 * TLV及密钥工具
 */
public class TagUitl {

	/**
	 * 组建TLV: 标签(1) + 长度(小于128为1字节, 否则为 0x81/0x82 + 长度) + 值
	 */
	public static byte[] buildTLV(byte tag, byte[] value) {
		int len = value.length;
		byte[] head;
		if (len < 0x80) {
			head = new byte[] { tag, (byte) len };
		} else if (len < 0x100) {
			head = new byte[] { tag, (byte) 0x81, (byte) len };
		} else {
			head = new byte[] { tag, (byte) 0x82, (byte) (len >> 8), (byte) len };
		}
		return FM_Bytes.join(head, value);
	}

	/**
	 * 分散密钥: 3DES(key, data) + 3DES(key, data取反)
	 *
	 * @param key 16字节密钥
	 * @param data 8字节分散因子
	 * @return 16字节子密钥
	 */
	public static byte[] divKey(byte[] key, byte[] data) {
		byte[] inverse = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			inverse[i] = (byte) ~data[i];
		}
		return FM_Bytes.join(DES.encrypt4des3(key, data), DES.encrypt4des3(key, inverse));
	}
}
