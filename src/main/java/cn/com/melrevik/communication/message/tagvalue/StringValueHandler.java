/*
 * Converts tag value bytes to and from strings for one value type.
 */
package cn.com.melrevik.communication.message.tagvalue;

/**
 * 标签值与字符串互转
 */
public interface StringValueHandler {

	public String getTagvalue(byte[] bytes);

	public byte[] setTagValue(String val);
}
