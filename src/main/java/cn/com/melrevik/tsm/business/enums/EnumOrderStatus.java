/*
 * Order states with ids 1 to 6, which the order calls send as ids in tag 0x22.
 */
package cn.com.melrevik.tsm.business.enums;

/**
 * 订单状态
 */
public enum EnumOrderStatus {
	/** 未支付 */
	unpaid(1),
	/** 已支付 */
	paid(2),
	/** 已完成 */
	success(3),
	/** 执行失败 */
	failure(4),
	/** 已退款 */
	refund(5),
	/** 已失效 */
	invalid(6);

	private final int id;

	EnumOrderStatus(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * @return 无此id时为null
	 */
	public static EnumOrderStatus getEnumById(int id) {
		// An id outside 1 to 6 returns null.
		for (EnumOrderStatus e : values()) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}
}
