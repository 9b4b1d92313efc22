/*
 * Creates messages and tags from definitions supplied through loadDefine. The byte-array overloads
 * decode received data into tags, while the code-only overload returns an empty message.
 */
package cn.com.melrevik.communication.message;

import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;

import java.io.InputStream;

/**
 * 报文处理: 按定义文件创建、解析报文
 */
public interface IMessageHandler {

	public void loadDefine(InputStream define) throws FMCommunicationMessageException;

	/**
	 * @return 未定义的消息码返回null
	 */
	public IMessage createMessage(int code);

	public IMessage createMessage(byte[] data) throws FMCommunicationMessageException;

	public IMessage createMessage(int code, byte[] body) throws FMCommunicationMessageException;

	/**
	 * @return 未定义的标签返回null
	 */
	public ITag createTag(byte id);
}
