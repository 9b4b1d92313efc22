/*
 * Builds a PayOrder from a composite response tag. Child 0x0D gives the order number, 0x20 the
 * amount in fen, and 0x22 the payment status. Any other child id is ignored.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.util.FM_Bytes;

/**
 * 支付订单
 */
public class PayOrder {

	/** 主订单号 */
	private byte[] orderNumber;
	/** 金额(分) */
	private int amount;
	/** 支付状态 */
	private EnumOrderStatus status;

	/**
	 * 由应答中的复合标签解析
	 */
	public static PayOrder fromTag(ITag tag) throws FMCommunicationMessageException {
		PayOrder obj = new PayOrder();
		for (ITag item : tag.getItemTags()) {
			switch (item.getId()) {
			case 0x0D:
				obj.orderNumber = item.getBytesVal();
				break;
			case 0x20:
				obj.amount = FM_Bytes.bytesToInt(item.getBytesVal());
				break;
			case 0x22:
				// The status bytes become an int through FM_Bytes.bytesToInt, and that int is then
				// looked up with EnumOrderStatus.getEnumById, the same enum BusinessOrder and
				// MainOrder use.
				obj.status = EnumOrderStatus.getEnumById(FM_Bytes.bytesToInt(item.getBytesVal()));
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

	public EnumOrderStatus getStatus() {
		return status;
	}
}
