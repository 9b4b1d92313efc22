/*
 * Card application types, each with the numeric id sent in tag 0x23 and read back by getEnumById.
 */
package cn.com.melrevik.tsm.business.enums;

/**
 * 卡应用类型
 */
public enum EnumCardAppType {
	/** 上海公共交通卡 */
	CARD_APP_TYPE_SPTCC(1),
	/** 岭南通 */
	CARD_APP_TYPE_LNT(2);

	private final int id;

	EnumCardAppType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * @return 无此id时为null
	 */
	public static EnumCardAppType getEnumById(int id) {
		// An unknown id returns null rather than throwing.
		for (EnumCardAppType e : values()) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}
}
