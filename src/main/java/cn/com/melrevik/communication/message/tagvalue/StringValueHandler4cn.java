/*
 * Converts strings through FM_CN.bcdBytesToString and FM_CN.string2Bcd; a null or empty byte array
 * and a null string each yield null before either is called.
 */
package cn.com.melrevik.communication.message.tagvalue;

import cn.com.melrevik.util.FM_CN;

public class StringValueHandler4cn implements StringValueHandler {

	@Override
	public String getTagvalue(byte[] bytes) {
		if ((bytes == null) || (bytes.length < 1)) {
			return null;
		}
		return FM_CN.bcdBytesToString(bytes);
	}

	@Override
	public byte[] setTagValue(String val) {
		if (val == null) {
			return null;
		}
		return FM_CN.string2Bcd(val);
	}

}
