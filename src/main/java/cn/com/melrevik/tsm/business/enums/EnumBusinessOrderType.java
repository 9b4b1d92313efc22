/*
 * Business order kinds, issue and recharge, with numeric ids 1 and 2.
 */
package cn.com.melrevik.tsm.business.enums;

/**
 * 业务订单类型
 */
public enum EnumBusinessOrderType {
	/** 发卡 */
	BUSINESS_ORDER_TYPE_ISSUE(1),
	/** 充值 */
	BUSINESS_ORDER_TYPE_RECHARGE(2);

	private final int id;

	EnumBusinessOrderType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * @return 无此id时为null
	 */
	public static EnumBusinessOrderType getEnumById(int id) {
		// Linear scan over the constants; an id such as 3 returns null.
		for (EnumBusinessOrderType e : values()) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}
}
