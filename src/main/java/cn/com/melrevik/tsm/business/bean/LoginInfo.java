/*
 * Plain holder for a user name and the session bytes, set and read through accessors.
 */
package cn.com.melrevik.tsm.business.bean;

/**
 * 登录信息
 */
public class LoginInfo {

	/** 用户名 */
	private String userName;
	/** 会话 */
	private byte[] session;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public byte[] getSession() {
		return session;
	}

	public void setSession(byte[] session) {
		this.session = session;
	}
}
