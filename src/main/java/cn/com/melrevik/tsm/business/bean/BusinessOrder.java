/*
 * Builds a BusinessOrder from a composite response tag: each child tag with a known id fills one
 * field, and any other id is ignored. Byte values are kept as they are, while the amount and the
 * three enum codes are first converted to an int. Fields with no matching child stay null, or 0
 * for the amount.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.util.FM_Bytes;

/**
 * 业务订单
 */
public class BusinessOrder {

	/** 业务订单号 */
	private byte[] orderNumber;
	/** 主订单号 */
	private byte[] mainOrderNumber;
	/** 金额(分) */
	private int amount;
	/** 订单状态 */
	private EnumOrderStatus status;
	/** 卡应用类型 */
	private EnumCardAppType cardAppType;
	/** 业务订单类型 */
	private EnumBusinessOrderType businessOrderType;

	/**
	 * 由应答中的复合标签解析
	 */
	public static BusinessOrder fromTag(ITag tag) throws FMCommunicationMessageException {
		BusinessOrder obj = new BusinessOrder();
		for (ITag item : tag.getItemTags()) {
			switch (item.getId()) {
			case 0x0E:
				obj.orderNumber = item.getBytesVal();
				break;
			case 0x0D:
				// Here 0x0D fills the main order number. MainOrder, PayOrder and InvoiceToken read
				// the same id into their own orderNumber.
				obj.mainOrderNumber = item.getBytesVal();
				break;
			case 0x20:
				// Amount is in fen, so 1250 means 12.50 yuan. If tag 0x20 is missing the value
				// stays 0, which cannot be told apart from a real zero amount.
				obj.amount = FM_Bytes.bytesToInt(item.getBytesVal());
				break;
			case 0x22:
				// Status, card app type and order type all follow the same path: bytes to int,
				// then that enum's getEnumById.
				obj.status = EnumOrderStatus.getEnumById(FM_Bytes.bytesToInt(item.getBytesVal()));
				break;
			case 0x23:
				obj.cardAppType = EnumCardAppType.getEnumById(FM_Bytes.bytesToInt(item.getBytesVal()));
				break;
			case 0x25:
				obj.businessOrderType = EnumBusinessOrderType.getEnumById(FM_Bytes.bytesToInt(item.getBytesVal()));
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

	public byte[] getMainOrderNumber() {
		return mainOrderNumber;
	}

	public int getAmount() {
		return amount;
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
}
