/*
 * Maps each tag type to the handler that converts its values between bytes and strings, through
 * one shared instance created on first use. The constructor registers five types, one handler
 * each, so lookups never see a partly filled map.
 */
package cn.com.melrevik.communication.message.tagvalue;

import cn.com.melrevik.communication.message.enumerate.ETagType;

import java.util.HashMap;
import java.util.Map;

public class HandlerFactory {
	private static HandlerFactory instance;
	private Map<ETagType, StringValueHandler> handlers = new HashMap<ETagType, StringValueHandler>();

	private HandlerFactory() {
		registerHandlers();
	}

	private final void registerHandlers() {
		// 注册ASCII码
		handlers.put(ETagType.S, new StringValueHandler4asc());
		// 注册CN型数据
		handlers.put(ETagType.N, new StringValueHandler4cn());
		// 注册UTF型数据
		handlers.put(ETagType.U, new StringValueHandler4utf());
		// 注册十六进制型数据
		handlers.put(ETagType.H, new StringValueHandler4hex());
		// 注册GBK编码型数据
		handlers.put(ETagType.G, new StringValueHandler4gbk());
	}

	public static HandlerFactory instance() {
		if (instance == null) {
			instance = new HandlerFactory();
		}
		return instance;
	}

	/**
	 * HashMap.get returns null for any type not registered, including a null type.
	 */
	public StringValueHandler getStringValueHandle(ETagType type) {
		return handlers.get(type);
	}
}
