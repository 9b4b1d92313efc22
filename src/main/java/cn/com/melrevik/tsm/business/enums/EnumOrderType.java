/*
 * Main versus business order type; setOrderStatus sends the id in tag 0x24.
 */
package cn.com.melrevik.tsm.business.enums;

/**
 * 订单类型
 */
public enum EnumOrderType {
	/** 主订单 */
	ORDER_TYPE_MAIN(1),
	/** 业务订单 */
	ORDER_TYPE_BUSINESS(2);

	private final int id;

	EnumOrderType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
