package cn.com.melrevik.tsm.business.enums;

/**
 * 卡应用状态
 */
public enum EnumCardAppStatus {
	/** 未安装 */
	STATUS_NO_APP(0),
	/** 已安装, 未个人化 */
	STATUS_INSTALL(1),
	/** 已个人化, 可使用 */
	STATUS_PERSONALIZED(2);

	private final int id;

	EnumCardAppStatus(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
