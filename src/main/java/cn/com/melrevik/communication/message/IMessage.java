/*
 * Contract for a message built from a numeric code and an ordered set of tags. Callers add tags,
 * check them with isValid, then serialise the whole message with toBytes.
 */
package cn.com.melrevik.communication.message;

import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;

/**
 * 报文: 2字节BCD消息码 + 标签
 */
public interface IMessage {

	public int getCode();

	public int getTagCount();

	public ITag getTag4Index(int index) throws FMCommunicationMessageException;

	/**
	 * @return 无此标签时为null
	 */
	public ITag getTag4Id(int id) throws FMCommunicationMessageException;

	public void addTag(ITag tag) throws FMCommunicationMessageException;

	public boolean isValid();

	public byte[] toBytes() throws FMCommunicationMessageException;
}
