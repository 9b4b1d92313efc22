/*
 * Unchecked exception type that adds no fields or constructors of its own.
 */
package cn.com.melrevik.util.log;

public class LogException extends RuntimeException {
}
