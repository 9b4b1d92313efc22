/*
 * Converts bytes to text and back with the platform default charset; null or empty arrays and null
 * strings give null.
 */
package cn.com.melrevik.communication.message.tagvalue;

public class StringValueHandler4asc implements StringValueHandler {

	@Override
	public String getTagvalue(byte[] bytes) {
		if ((bytes == null) || (bytes.length < 1)) {
			return null;
		}
		return new String(bytes);
	}

	@Override
	public byte[] setTagValue(String val) {
		if (val == null) {
			return null;
		}
		return val.getBytes();
	}

}
