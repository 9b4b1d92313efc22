package cn.com.melrevik.communication.message.core;

public class TagItemException extends RuntimeException {
}
