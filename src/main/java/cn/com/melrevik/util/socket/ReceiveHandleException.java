package cn.com.melrevik.util.socket;

public class ReceiveHandleException extends RuntimeException {
}
