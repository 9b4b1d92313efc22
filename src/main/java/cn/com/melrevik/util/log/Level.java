/*
 * Log severity levels, declared from the least severe, DEBUG, to ERROR.
 */
package cn.com.melrevik.util.log;

/**
 * 日志级别
 */
public enum Level {
	DEBUG, INFO, WARN, ERROR
}
