package cn.com.melrevik.communication.message.tagvalue;

public class CnHandlerException extends RuntimeException {
}
