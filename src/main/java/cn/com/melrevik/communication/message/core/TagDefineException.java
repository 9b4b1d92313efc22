package cn.com.melrevik.communication.message.core;

public class TagDefineException extends RuntimeException {
}
