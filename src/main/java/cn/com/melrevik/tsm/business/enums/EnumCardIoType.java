/*
 * Card hardware kinds, SIM and embedded secure element, with ids 1 and 2.
 */
package cn.com.melrevik.tsm.business.enums;

/**
 * 卡片类型
 */
public enum EnumCardIoType {
	/** SIM卡 */
	CARD_IO_TYPE_SIM(1),
	/** 手机安全芯片 */
	CARD_IO_TYPE_ESE(2);

	private final int id;

	EnumCardIoType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
