package cn.com.melrevik.util.log;

public class LogConfigException extends RuntimeException {
}
