package cn.com.melrevik.communication.message.tagvalue;

public class AsciiHandlerException extends RuntimeException {
}
