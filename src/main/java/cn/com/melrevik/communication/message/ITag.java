/*
 * One identifier-length-value item. Its value is built up through the addValue overloads and read
 * back as raw bytes, as a string, or, for composite tags, as parsed child tags. isValid reports
 * whether the current value fits the tag's definition.
 */
package cn.com.melrevik.communication.message;

import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;

/**
 * 标签: 1字节标识 + 长度 + 值, 复合标签的值由其子标签组成
 */
public interface ITag {

	public byte getId();

	public void addValue(byte[] value) throws FMCommunicationMessageException;

	public void addValue(String value) throws FMCommunicationMessageException;

	public void addValue(int value) throws FMCommunicationMessageException;

	public void addValue(byte value) throws FMCommunicationMessageException;

	public boolean isValid();

	public byte[] getBytesVal() throws FMCommunicationMessageException;

	public byte[] getTagValue() throws FMCommunicationMessageException;

	public String getStringVal() throws FMCommunicationMessageException;

	public ITag[] getItemTags() throws FMCommunicationMessageException;
}
