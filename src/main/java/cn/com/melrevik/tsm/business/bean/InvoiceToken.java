/*
 * Builds an InvoiceToken from a composite response tag. Child 0x0D gives the main order number as
 * bytes, child 0x37 gives the token as a string, and any other id is skipped.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;

/**
 * 发票token
 */
public class InvoiceToken {

	/** 主订单号 */
	private byte[] orderNumber;
	/** token */
	private String token;

	/**
	 * 由应答中的复合标签解析
	 */
	public static InvoiceToken fromTag(ITag tag) throws FMCommunicationMessageException {
		InvoiceToken obj = new InvoiceToken();
		for (ITag item : tag.getItemTags()) {
			switch (item.getId()) {
			case 0x0D:
				obj.orderNumber = item.getBytesVal();
				break;
			case 0x37:
				// The token is read with getStringVal rather than as raw bytes. Without this tag
				// the field stays null.
				obj.token = item.getStringVal();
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

	public String getToken() {
		return token;
	}
}
