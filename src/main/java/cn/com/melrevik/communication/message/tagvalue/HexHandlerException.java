package cn.com.melrevik.communication.message.tagvalue;

public class HexHandlerException extends RuntimeException {
}
