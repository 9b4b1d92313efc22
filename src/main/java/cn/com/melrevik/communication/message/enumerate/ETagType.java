package cn.com.melrevik.communication.message.enumerate;

/**
 * 标签值类型: S-ASCII, N-BCD, U-UTF, H-十六进制, G-GBK
 */
public enum ETagType {
	S, N, U, H, G
}
