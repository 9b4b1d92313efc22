/*
 * Builds an ElectronicTakeUp from a composite response tag by copying children 0x70, 0x71 and 0x79
 * into the card number, serial number and status. Other ids are ignored.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.util.FM_Bytes;

/**
 * 电子凭证
 */
public class ElectronicTakeUp {

	/** 卡号 */
	private byte[] userId;
	/** 流水号 */
	private byte[] serialNum;
	/** 状态 */
	private int status;

	/**
	 * 由应答中的复合标签解析
	 */
	public static ElectronicTakeUp fromTag(ITag tag) throws FMCommunicationMessageException {
		ElectronicTakeUp obj = new ElectronicTakeUp();
		for (ITag item : tag.getItemTags()) {
			switch (item.getId()) {
			case 0x70:
				obj.userId = item.getBytesVal();
				break;
			case 0x71:
				obj.serialNum = item.getBytesVal();
				break;
			case 0x79:
				// Status is an int, so when tag 0x79 is missing it reads as 0, the same as a real
				// status of 0.
				obj.status = FM_Bytes.bytesToInt(item.getBytesVal());
				break;
			default:
				break;
			}
		}
		return obj;
	}

	public byte[] getUserId() {
		return userId;
	}

	public byte[] getSerialNum() {
		return serialNum;
	}

	public int getStatus() {
		return status;
	}
}
