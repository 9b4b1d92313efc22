/*
 * Plain holder for user name, password and user type, set and read through accessors. User type
 * defaults to 0 until set.
 */
package cn.com.melrevik.tsm.business.bean;

/**
 * 用户信息
 */
public class UserInfo {

	/** 用户名 */
	private String userName;
	/** 密码 */
	private String password;
	/** 用户类型 */
	private int userType;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
