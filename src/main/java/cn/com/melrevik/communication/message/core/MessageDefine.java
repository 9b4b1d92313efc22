/*
 * Pairs a message code with a TagDefine that lists its allowed tags.
 */
package cn.com.melrevik.communication.message.core;

/**
 * 消息定义: 消息码及其可带的标签(与复合标签一样以子标签定义描述)
 */
class MessageDefine {

	int code;
	TagDefine body = new TagDefine();
}
