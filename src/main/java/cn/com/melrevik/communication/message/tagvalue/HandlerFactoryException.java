package cn.com.melrevik.communication.message.tagvalue;

public class HandlerFactoryException extends RuntimeException {
}
