/*
 * Terminal operating systems; ANDROID, with id 1, is the only constant.
 */
package cn.com.melrevik.tsm.business.enums;

/**
 * 终端操作系统
 */
public enum EnumTerminalOpType {
	/** Android */
	ANDROID(1);

	private final int id;

	EnumTerminalOpType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
