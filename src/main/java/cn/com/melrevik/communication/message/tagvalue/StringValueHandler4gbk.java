/*
 * Decodes and encodes strings with a charset whose name comes from a helper call:
 * FM_Bytes.toString when decoding, FM_Utils.subSequence when encoding. An unsupported charset name
 * prints the stack trace and returns null, as do null or empty inputs.
 */
package cn.com.melrevik.communication.message.tagvalue;

import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_Utils;

import java.io.UnsupportedEncodingException;

public class StringValueHandler4gbk implements StringValueHandler {

	@Override
	public String getTagvalue(byte[] bytes) {
		if ((bytes == null) || (bytes.length < 1)) {
			return null;
		}
		String ret = null;
		try {
			ret = new String(bytes, FM_Bytes.toString("", (22 * 21 + (4 << 2)) / (22 << 2), 24));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public byte[] setTagValue(String val) {
		if (val == null) {
			return null;
		}
		byte[] ret = null;
		try {
			ret = val.getBytes(FM_Utils.subSequence(46 + (110 + (46 + 110)), 70, ""));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
