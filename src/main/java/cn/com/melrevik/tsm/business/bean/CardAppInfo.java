/*
 * Mutable holder for one card application's type, info type, status, serial number, face number,
 * balance and validity. It is filled through setters and read back through getters, and does no
 * parsing or checking of its own.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.tsm.business.enums.EnumCardAppStatus;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;

/**
 * 卡应用信息
 */
public class CardAppInfo {

	/** 卡应用类型 */
	private EnumCardAppType cardAppType;
	/** 信息类型 */
	private int type;
	/** 状态 */
	private EnumCardAppStatus status;
	/** 应用序列号 */
	private byte[] appNo;
	/** 卡面号 */
	private String faceId;
	/** 余额(分) */
	private Integer balance;
	/** 有效期 yyyyMMdd */
	private String validity;

	public EnumCardAppType getCardAppType() {
		return cardAppType;
	}

	public void setCardAppType(EnumCardAppType cardAppType) {
		this.cardAppType = cardAppType;
	}

	/**
	 * Primitive int, so an instance that was never set reads as 0.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public EnumCardAppStatus getStatus() {
		return status;
	}

	public void setStatus(EnumCardAppStatus status) {
		this.status = status;
	}

	public byte[] getAppNo() {
		return appNo;
	}

	public void setAppNo(byte[] appNo) {
		this.appNo = appNo;
	}

	public String getFaceId() {
		return faceId;
	}

	public void setFaceId(String faceId) {
		this.faceId = faceId;
	}

	/**
	 * Balance is an Integer rather than an int. It stays null until set, so a caller can tell "no
	 * balance read" apart from a balance of 0.
	 */
	public Integer getBalance() {
		return balance;
	}

	public void setBalance(Integer balance) {
		this.balance = balance;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}
}
