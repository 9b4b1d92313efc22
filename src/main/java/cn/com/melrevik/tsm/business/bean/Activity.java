/*
 * Builds an Activity from a composite response tag by walking its child tags and copying each
 * recognised id into one field. Unknown ids are skipped, a field whose tag is absent stays null,
 * and a repeated id keeps its last value.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.util.FM_Bytes;

/**
 * 活动
 */
public class Activity {

	/** 活动代码 */
	private byte[] actCode;
	/** 名称 */
	private String name;
	/** 卡应用类型 */
	private EnumCardAppType cardAppType;

	/**
	 * 由应答中的复合标签解析
	 */
	public static Activity fromTag(ITag tag) throws FMCommunicationMessageException {
		Activity obj = new Activity();
		for (ITag item : tag.getItemTags()) {
			switch (item.getId()) {
			case 0x2C:
				obj.actCode = item.getBytesVal();
				break;
			case 0x44:
				obj.name = item.getStringVal();
				break;
			case 0x23:
				// The card app type arrives as raw bytes, is turned into an int by
				// FM_Bytes.bytesToInt, and is then looked up with EnumCardAppType.getEnumById.
				obj.cardAppType = EnumCardAppType.getEnumById(FM_Bytes.bytesToInt(item.getBytesVal()));
				break;
			default:
				break;
			}
		}
		return obj;
	}

	public byte[] getActCode() {
		return actCode;
	}

	public String getName() {
		return name;
	}

	public EnumCardAppType getCardAppType() {
		return cardAppType;
	}
}
