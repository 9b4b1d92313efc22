package cn.com.melrevik.tsm.business;

/**
 * 本地数据操作: 保存登录会话
 */
public interface LocalDataHandler {

	/** 保存登录会话 */
	public void saveSession(byte[] session);

	/** @return 未登录时为null */
	public byte[] getSession();

	/** 清除登录会话 */
	public void clearSession();
}
