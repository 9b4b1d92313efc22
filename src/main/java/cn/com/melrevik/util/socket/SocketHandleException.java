/*
 * Unchecked exception type with no members of its own.
 */
package cn.com.melrevik.util.socket;

public class SocketHandleException extends RuntimeException {
}
