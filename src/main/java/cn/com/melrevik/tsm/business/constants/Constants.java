/*
 * Holds the two-byte success code that request compares with the first two bytes of each platform
 * reply.
 */
package cn.com.melrevik.tsm.business.constants;

public class Constants {

	/**
	 * 平台返回码
	 */
	public static class RespCode4Platform {
		/** 成功 */
		public static final byte[] SUCESS = { 0x00, 0x00 };
	}
}
