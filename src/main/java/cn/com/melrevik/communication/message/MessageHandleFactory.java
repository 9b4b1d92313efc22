/*
 * Lazily creates one shared MessageHandler, synchronized so that concurrent first calls receive
 * the same instance.
 */
package cn.com.melrevik.communication.message;

import cn.com.melrevik.communication.message.core.MessageHandler;

public class MessageHandleFactory {

	private static IMessageHandler handler;

	public static synchronized IMessageHandler getMessageHandler() {
		if (handler == null) {
			handler = new MessageHandler();
		}
		return handler;
	}
}
