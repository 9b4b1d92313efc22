/*
 * Lock and unlock operations on a card application, with ids 1 and 2.
 */
package cn.com.melrevik.tsm.business.enums;

/**
 * 应用管理操作
 */
public enum EnumAppManageOperateType {
	/** 锁定 */
	APP_MANAGE_LOCK(1),
	/** 解锁 */
	APP_MANAGE_UNLOCK(2);

	private final int id;

	EnumAppManageOperateType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
