/*
 * Builds a PromotionMessage from a composite response tag. Child 0x47 gives the request parameter
 * as raw bytes and child 0x44 gives the name as a string.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;

/**
 * 推广消息
 */
public class PromotionMessage {

	/** 申请推广的参数 */
	private byte[] param;
	/** 名称 */
	private String name;

	/**
	 * 由应答中的复合标签解析
	 */
	public static PromotionMessage fromTag(ITag tag) throws FMCommunicationMessageException {
		PromotionMessage obj = new PromotionMessage();
		for (ITag item : tag.getItemTags()) {
			switch (item.getId()) {
			case 0x47:
				// The parameter is kept as raw bytes, unparsed. It stays null if the tag is
				// absent.
				obj.param = item.getBytesVal();
				break;
			case 0x44:
				obj.name = item.getStringVal();
				break;
			default:
				break;
			}
		}
		return obj;
	}

	public byte[] getParam() {
		return param;
	}

	public String getName() {
		return name;
	}
}
