/*
 * Builds a MainOrder from a composite response tag by switching on each child's id. Raw bytes go
 * to the order number, ints to amount and mode, enum lookups to status, card app type and order
 * type, and a string to the order time. Missing children leave their field at null or 0.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.util.FM_Bytes;

/**
 * 主订单
 */
public class MainOrder {

	/** 主订单号 */
	private byte[] orderNumber;
	/** 金额(分) */
	private int amount;
	/** 交易场景 */
	private int mode;
	/** 订单状态 */
	private EnumOrderStatus status;
	/** 卡应用类型 */
	private EnumCardAppType cardAppType;
	/** 业务订单类型 */
	private EnumBusinessOrderType businessOrderType;
	/** 下单时间 yyyyMMddHHmmss */
	private String time;

	/**
	 * 由应答中的复合标签解析
	 */
	public static MainOrder fromTag(ITag tag) throws FMCommunicationMessageException {
		MainOrder obj = new MainOrder();
		for (ITag item : tag.getItemTags()) {
			switch (item.getId()) {
			case 0x0D:
				obj.orderNumber = item.getBytesVal();
				break;
			case 0x20:
				// Amount is in fen, converted by FM_Bytes.bytesToInt. 500 means 5.00 yuan.
				obj.amount = FM_Bytes.bytesToInt(item.getBytesVal());
				break;
			case 0x21:
				// Mode stays a bare int with no enum lookup. A missing tag reads as 0.
				obj.mode = FM_Bytes.bytesToInt(item.getBytesVal());
				break;
			case 0x22:
				// Status, card app type and order type use the same ids (0x22, 0x23, 0x25) and the
				// same conversion as BusinessOrder.
				obj.status = EnumOrderStatus.getEnumById(FM_Bytes.bytesToInt(item.getBytesVal()));
				break;
			case 0x23:
				obj.cardAppType = EnumCardAppType.getEnumById(FM_Bytes.bytesToInt(item.getBytesVal()));
				break;
			case 0x25:
				obj.businessOrderType = EnumBusinessOrderType.getEnumById(FM_Bytes.bytesToInt(item.getBytesVal()));
				break;
			case 0x10:
				// Time is taken as text in the yyyyMMddHHmmss form noted on the field and is not
				// parsed into a date. It stays null if tag 0x10 is absent.
				obj.time = item.getStringVal();
				break;
			default:
				break;
			}
		}
		return obj;
	}

	public byte[] getOrderNumber() {
		return orderNumber;
	}

	public int getAmount() {
		return amount;
	}

	public int getMode() {
		return mode;
	}

	public EnumOrderStatus getStatus() {
		return status;
	}

	public EnumCardAppType getCardAppType() {
		return cardAppType;
	}

	public EnumBusinessOrderType getBusinessOrderType() {
		return businessOrderType;
	}

	public String getTime() {
		return time;
	}
}
