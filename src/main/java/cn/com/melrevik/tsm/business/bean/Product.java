/*
 * Builds a Product from a composite response tag. Child 0x3F gives the product code and 0x44 gives
 * the name, both as strings, and 0x20 gives the price in fen as an int.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.util.FM_Bytes;

/**
 * 产品
 */
public class Product {

	/** 产品编码 */
	private String productCode;
	/** 名称 */
	private String name;
	/** 价格(分) */
	private int price;

	/**
	 * 由应答中的复合标签解析
	 */
	public static Product fromTag(ITag tag) throws FMCommunicationMessageException {
		Product obj = new Product();
		for (ITag item : tag.getItemTags()) {
			switch (item.getId()) {
			case 0x3F:
				obj.productCode = item.getStringVal();
				break;
			case 0x44:
				obj.name = item.getStringVal();
				break;
			case 0x20:
				// A product with no 0x20 child reads as priced at 0, the same as a free product.
				obj.price = FM_Bytes.bytesToInt(item.getBytesVal());
				break;
			default:
				break;
			}
		}
		return obj;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}
}
