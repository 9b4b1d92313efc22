/*
 * Builds a PreDepositInfo from a composite response tag. Child 0x29 gives the card app serial
 * number and child 0x20 gives the balance.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.util.FM_Bytes;

/**
 * 预存费信息
 */
public class PreDepositInfo {

	/** 卡应用序列号 */
	private byte[] cardAppNo;
	/** 余额(分) */
	private int balance;

	/**
	 * 由应答中的复合标签解析
	 */
	public static PreDepositInfo fromTag(ITag tag) throws FMCommunicationMessageException {
		PreDepositInfo obj = new PreDepositInfo();
		for (ITag item : tag.getItemTags()) {
			switch (item.getId()) {
			case 0x29:
				obj.cardAppNo = item.getBytesVal();
				break;
			case 0x20:
				// Balance is in fen. It reuses id 0x20, which the order classes read as an amount.
				// A missing tag leaves 0.
				obj.balance = FM_Bytes.bytesToInt(item.getBytesVal());
				break;
			default:
				break;
			}
		}
		return obj;
	}

	public byte[] getCardAppNo() {
		return cardAppNo;
	}

	public int getBalance() {
		return balance;
	}
}
