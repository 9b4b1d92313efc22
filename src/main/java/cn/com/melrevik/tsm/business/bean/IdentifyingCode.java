/*
 * Plain holder pairing a verification code string with its serial bytes, set and read through
 * accessors.
 */
package cn.com.melrevik.tsm.business.bean;

/**
 * 验证码
 */
public class IdentifyingCode {

	/** 验证码 */
	private String code;
	/** 序列号 */
	private byte[] serial;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public byte[] getSerial() {
		return serial;
	}

	public void setSerial(byte[] serial) {
		this.serial = serial;
	}
}
